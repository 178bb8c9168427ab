// Stand-in for android.databinding.DataBinderMapperImpl, which the databinding compiler generates
// and DataBindingUtil instantiates: merges the app's mapper (and, through its dependencies, the
// library mappers).
package android.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.renrovan.systems.lmtdeal.DataBinderMapperImpl());
    }
}
