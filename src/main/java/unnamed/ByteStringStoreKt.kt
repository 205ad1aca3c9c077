/*
 * Wraps a ByteStringStore builder in a DSL class whose private constructor is reached through
 * _create; callers set the data field, then _build turns the builder into the finished message.
 */
package unnamed

public object ByteStringStoreKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: unnamed.ByteStringStoreOuterClass.ByteStringStore.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: unnamed.ByteStringStoreOuterClass.ByteStringStore.Builder): unnamed.ByteStringStoreKt.Dsl = unnamed.ByteStringStoreKt.Dsl(builder)
    }
    
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): unnamed.ByteStringStoreOuterClass.ByteStringStore = _builder.build()
    
    /**
     * Each call overwrites the data held by the wrapped builder, and nothing is built until _build
     * runs.
     */
    public  fun setData(value: com.google.protobuf.ByteString) {
      _builder.setData(value)
    }
  }
}
