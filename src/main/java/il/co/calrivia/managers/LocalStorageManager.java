/*
 * Answers server requests from data stored on the device and stores server responses there, both
 * on AsyncTask background threads. loadResponse runs one LoadResponseTask at a time; requests that
 * arrive while one is running wait on a stack and are started from onPostExecute, so the most
 * recently queued request goes next. The storage type of each request picks the source or target:
 * shared preferences, the SQL tables, or a per-method builder for complex responses. Load results
 * reach the caller through the request's notifySuccess or notifyFailure, and a null response
 * counts as failure.
 */
package il.co.calrivia.managers;

import android.os.AsyncTask;

import com.google.gson.Gson;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.data_base.tables.BaseTable;
import il.co.calrivia.data_base.tables.MenuItemsTable;
import il.co.calrivia.data_base.tables.UsersTable;
import il.co.calrivia.server_requests.AddUserServerRequest;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.EditUserInformationServerRequest;
import il.co.calrivia.server_requests.GeneralDeclarationServerRequest;
import il.co.calrivia.server_requests.LoginUserServerRequest;
import il.co.calrivia.server_responses.AddUserResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.LoginUserResponse;
import il.co.calrivia.utils.LoggingHelper;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class LocalStorageManager extends BaseManager {

    /**
     * Tables this manager knows about; filled once in the constructor.
     */
    private Set<BaseTable> tables;
    private static LocalStorageManager localStorageManager;
    private LoadResponseTask currentLoadResponseTask;
    /**
     * Requests waiting for the current load task, taken last in, first out.
     */
    private Stack<BaseServerRequest> requestStack = new Stack<>();

    protected LocalStorageManager(BaseApplication baseApplication) {
        super(baseApplication);
        createTables(baseApplication);
    }

    @Override
    public void reset() {
        // Only the cached static reference is cleared; the next getInstance builds a fresh manager
        // with a new tables set, while holders of the old one keep using it.
        localStorageManager = null;
    }

    private void createTables(BaseApplication app) {
        tables = new HashSet<BaseTable>();
        tables.add(MenuItemsTable.getInstance(app));
    }

    public static LocalStorageManager getInstance(BaseApplication app) {
        if (localStorageManager == null) {
            localStorageManager = new LocalStorageManager(app);
        }
        return localStorageManager;
    }

    public void loadResponse(final BaseServerRequest baseServerRequest) {
        // A request is queued only while a task exists and has not reached onPostExecute. That
        // flag is set before the listeners run, so a loadResponse call made from a callback, or
        // from the stack pop below, starts a new task right away.
        if (currentLoadResponseTask != null && !currentLoadResponseTask.isFinishedRequest()) {
            requestStack.push(baseServerRequest);
        } else {
            currentLoadResponseTask = new LoadResponseTask();
            currentLoadResponseTask.execute(baseServerRequest);
        }
    }


    private BaseServerRequestResponse loadLocalSql(BaseServerRequest baseServerRequest) {
        baseServerRequest.getMethodName();
        return null;
    }

    /**
     * Dispatches complex requests by method name. Only the general declaration request has a
     * builder; any other name returns null, which onPostExecute reports as failure.
     */
    private BaseServerRequestResponse loadComplexResponse(BaseServerRequest baseServerRequest) {
        String methodName = baseServerRequest.getMethodName();
        switch (methodName) {
            case GeneralDeclarationServerRequest.REQUEST_NAME:
                return loadGeneralDeclarationResponse(baseServerRequest);
            default:
                return null;
        }
    }

    private BaseServerRequestResponse loadGeneralDeclarationResponse(BaseServerRequest baseServerRequest) {
        return baseServerRequest.buildResponse(baseApplication.getSharedPreferences());

    }

    /**
     * Saving does not go through the request stack; each call starts its own SaveResponseTask.
     */
    public void saveResponse(final BaseServerRequest baseServerRequest, final BaseServerRequestResponse response) {
        SaveResponseTask saveResponseTask = new SaveResponseTask(baseServerRequest,response);
        saveResponseTask.execute();
    }

    private class SaveResponseTask extends AsyncTask<Void,Void,Void>{

        public BaseServerRequest baseServerRequest;
        private BaseServerRequestResponse baseResponse;

        public SaveResponseTask(BaseServerRequest baseServerRequest, BaseServerRequestResponse response) {
            this.baseServerRequest = baseServerRequest;
            this.baseResponse = response;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A COMPLEX storage type matches neither case, so such responses are not saved here.
            switch (baseServerRequest.getStorageTypeEnum()) {
                case SHARED_PREFERENCES:
                    saveInSharedPreferences(baseServerRequest.getMethodName(), baseResponse);
                    break;
                case LOCAL_SQL:
                    saveInSql(baseServerRequest.getMethodName(), baseResponse);
                    break;
            }
            return null;
        }
    }

    private void saveInSharedPreferences(String methodName, BaseServerRequestResponse baseServerRequestResponse) {
        Gson gson = new Gson();
        // The whole response object is turned into JSON by Gson and handed to writeToDisk along
        // with the shared FILE_NAME and the request's method name.
        String json = gson.toJson(baseServerRequestResponse);
        baseApplication.writeToDisk(BaseServerRequestResponse.FILE_NAME, methodName, json);
    }

    private void saveInSql(String methodName, BaseServerRequestResponse response) {
        // The users table is emptied on every SQL save, before the method name is checked, so a
        // name that matches neither branch still leaves it empty; a matched name then has the
        // response's user inserted.
        UsersTable.getInstance(baseApplication).deleteTable();
        if (methodName.equals(LoginUserServerRequest.REQUEST_NAME)) {
            // The response must be of the class that matches its method name; any other type
            // throws ClassCastException on the task's background thread.
            LoginUserResponse loginUserResponse = (LoginUserResponse) response;
            UsersTable.getInstance(baseApplication).insertRow(loginUserResponse.getUser());
        } else if (methodName.equals(AddUserServerRequest.REQUEST_NAME) || methodName.equals(EditUserInformationServerRequest.REQUEST_NAME)) {
            AddUserResponse addUserResponse = (AddUserResponse) response;
            UsersTable.getInstance(baseApplication).insertRow(addUserResponse.getUser());
        }
    }

    private void deleteAllDataBase() {
        for (BaseTable baseTable : tables) {
            if (baseTable.isTableExists())
                baseTable.deleteTable();
        }
    }

    private class LoadResponseTask extends AsyncTask<BaseServerRequest, Void, BaseServerRequestResponse> {

        private BaseServerRequest baseServerRequest;
        boolean isFinishedRequest = false;

        @Override
        protected BaseServerRequestResponse doInBackground(BaseServerRequest... params) {
            LoggingHelper.entering();
            // The request is kept in a field so that onPostExecute, on the main thread, can notify
            // the same request object.
            baseServerRequest = params[0];
            BaseServerRequestResponse baseServerRequestResponse = null;
            // A storage type with no case here leaves the response null, which is reported as
            // failure.
            switch (baseServerRequest.getStorageTypeEnum()) {
                case SHARED_PREFERENCES:
                    baseServerRequestResponse = baseServerRequest.buildResponse(baseApplication.getSharedPreferences());
                    break;
                case LOCAL_SQL:
                    baseServerRequestResponse = loadLocalSql(baseServerRequest);
                    break;
                case COMPLEX:
                    baseServerRequestResponse = loadComplexResponse(baseServerRequest);
                    break;
            }
            LoggingHelper.exiting();
            return baseServerRequestResponse;
        }

        @Override
        protected void onPostExecute(BaseServerRequestResponse baseServerRequestResponse) {
            isFinishedRequest = true;
            if (baseServerRequestResponse == null) {
                baseServerRequest.notifyFailure();
            } else {
                baseServerRequest.notifySuccess(baseServerRequestResponse);
            }
            // One waiting request is started per finished task, and that task pops the next when
            // it finishes, so the stack drains one request at a time.
            if (!requestStack.isEmpty()) {
                BaseServerRequest request = requestStack.pop();
                loadResponse(request);
            }
        }

        public boolean isFinishedRequest() {
            return isFinishedRequest;
        }
    }
}
