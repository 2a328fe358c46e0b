package il.co.calrivia.server_requests;

/**
 * How a request behaves around its call: whether a progress dialog covers the screen while it
 * runs, whether a failure is shown in an error dialog, whether the server's message is shown in an
 * alert, whether the idle restart is checked before it is sent, and whether it is resent after a
 * network error. The last two are always on.
 */
public class OptionsRequest {

    private boolean isShowProgressDialog;
    private boolean isShowErrorMessage;
    private boolean isShowMessage;
    private boolean isCheckRestartApp = true;
    private boolean isShouldRetry = true;

    /**
     * No progress dialog, failures shown, no server message.
     */
    public OptionsRequest() {
        this(false, true);
    }

    public OptionsRequest(boolean isShowProgressDialog, boolean isShowErrorMessage) {
        this(isShowProgressDialog, isShowErrorMessage, false);
    }

    public OptionsRequest(boolean isShowProgressDialog, boolean isShowErrorMessage, boolean isShowMessage) {
        this.isShowProgressDialog = isShowProgressDialog;
        this.isShowErrorMessage = isShowErrorMessage;
        this.isShowMessage = isShowMessage;
    }

    public boolean isShowProgressDialog() {
        return isShowProgressDialog;
    }

    public boolean isShowErrorMessage() {
        return isShowErrorMessage;
    }

    public boolean isShowMessage() {
        return isShowMessage;
    }

    public boolean isCheckRestartApp() {
        return isCheckRestartApp;
    }

    public boolean isShouldRetry() {
        return isShouldRetry;
    }
}
