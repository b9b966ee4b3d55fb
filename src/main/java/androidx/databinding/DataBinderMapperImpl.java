package androidx.databinding;

/**
 * DataBindingUtil's static initializer does {@code new androidx.databinding.DataBinderMapperImpl()};
 * the data-binding annotation processor normally generates this class. Without the processor,
 * this one hand-written class is all that is needed.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.velretec.valleza.DataBinderMapperImpl());
    }
}
