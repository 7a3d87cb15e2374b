package callback;

public interface Callback2<DataType>  {
    void accept(final DataType object);
    void complete();
}
