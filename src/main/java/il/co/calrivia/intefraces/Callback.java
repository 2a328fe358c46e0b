package il.co.calrivia.intefraces;

/**
 * The argument is typed Object, so each receiver must cast it to what it expects.
 */
public interface Callback {
    /**
     * Is being called when the observable object is ready with its job.
     */
    void onFinish(Object object);
}
