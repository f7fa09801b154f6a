package cn.sharesdk.oasis;

/**
 * Result of a share to Oasis; the codes are the ones Oasis.handleResult reads.
 */
public interface Callback {
    int SUCCESS = 0;
    int CANCEL = 1;
    int DRAFT = 2;
    int ERROR = 3;

    void onFinish(int code);
}
