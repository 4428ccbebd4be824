package androidx.databinding;

/**
 * The app-level mapper DataBindingUtil creates; it hands every lookup on to the app module's
 * mapper and, through it, that mapper's dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.example.cny.DataBinderMapperImpl());
  }
}
