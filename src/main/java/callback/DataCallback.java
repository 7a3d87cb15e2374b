/*
 * A consumer that takes values of DataType one by one through accept, with complete as a separate
 * end call.
 */
package callback;

public interface DataCallback<DataType>  {
    void accept(final DataType object);
    void complete();
}
