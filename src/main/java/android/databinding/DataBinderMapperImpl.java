package android.databinding;

/** Normally generated: DataBindingUtil instantiates this class; it chains the app's mapper. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.evdeza.papa.DataBinderMapperImpl());
    }
}
