/*
 * Filters a helper's data source on a background thread and hands the matches back on the UI
 * thread. search starts an AsyncTask, which shows the progress dialog first if the helper asks for
 * it. doInBackground collects the matching items into the helper's results list. onPostExecute
 * then passes those results to the listener's onSearchFinish and hides the dialog. The helper
 * object is the shared state that travels through every stage.
 */
package il.co.calrivia.tasks.base_search_task;

import android.os.AsyncTask;

import il.co.calrivia.base.BaseApplication;

public class BaseSearchTask<T> {

    public static final int MIN_SEARCH_LENGTH = 2;

    private final BaseApplication baseApplication;

    public BaseSearchTask(BaseApplication baseApplication) {
        this.baseApplication = baseApplication;
    }

    public void search(SearchTaskHelper searchTaskHelper) {
        // Each search gets a new AsyncTask, since an AsyncTask instance can be executed only once.
        new InnerSearchTask(searchTaskHelper).execute();
    }

    private class InnerSearchTask<T> extends AsyncTask<Void, Void, SearchTaskHelper> {

        private final SearchTaskHelper searchTaskHelper;

        public InnerSearchTask(SearchTaskHelper searchTaskHelper) {
            this.searchTaskHelper = searchTaskHelper;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(searchTaskHelper.isShowProgressBarDialog()) {
                baseApplication.getDialogManager().showProgressBarDialog();
            }
        }

        @Override
        protected SearchTaskHelper doInBackground(Void... params) {
            // The query is lower-cased once here, and the listener's match test receives this
            // lower-case text. An empty query skips matching and copies the whole data source into
            // results.
            String input = searchTaskHelper.getText().toLowerCase();
            if (input.isEmpty()) {
                // getResults returns the same lazily created list every time, so items are
                // appended to whatever a previous run on this helper left there.
                searchTaskHelper.getResults().addAll(searchTaskHelper.getDataSource());
            } else {
                for (int i = 0; i < searchTaskHelper.getDataSource().size(); i++) {

                    T data = (T) searchTaskHelper.getDataSource().get(i);

                    // Without a listener no item is added, so a non-empty query then finishes with
                    // an empty list.
                    if(searchTaskHelper.getOnSearchChangedListener() != null) {
                        if (searchTaskHelper.getOnSearchChangedListener().isDataContains(input, data)) {
                            searchTaskHelper.getResults().add(data);
                        }
                    }
                }
            }

            return searchTaskHelper;
        }

        @Override
        protected void onPostExecute(SearchTaskHelper searchTaskHelper) {
            if(searchTaskHelper.getOnSearchChangedListener() != null) {
                searchTaskHelper.getOnSearchChangedListener().onSearchFinish(searchTaskHelper.getResults());
            }

            // The dialog is hidden whether or not it was shown, because the flag is not checked
            // here.
            baseApplication.getDialogManager().hideProgressDialog();
        }
    }
}
