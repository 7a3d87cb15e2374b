/*
 * Returns a new array with src's bytes, so later changes to one don't affect the other.
 */
package codec.bytes;

public class ByteArrays {

    public static byte[] copyOf(byte[] src){
        byte[] dst = new byte[src.length];
        System.arraycopy(src, 0, dst, 0, dst.length);
        return dst;
    }

}
