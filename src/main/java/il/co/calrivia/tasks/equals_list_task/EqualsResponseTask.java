/*
 * Compares two lists on a background thread to tell whether a response differs from the data
 * already held, then reports the verdict on the UI thread. startEquals wraps both lists and the
 * listener in an EqualsResult. That object goes to doInBackground, where the changed flag may be
 * set, and then to onPostExecute, where the listener receives it.
 */
package il.co.calrivia.tasks.equals_list_task;

import android.os.AsyncTask;

import java.util.List;

public class EqualsResponseTask<T> {

    public void startEquals(List<T> list1, List<T> list2, OnEqualsTaskFinishedListener onEqualsTaskFinsih) {
        EqualsResult equalsResult = new EqualsResult(list1, list2, onEqualsTaskFinsih);
        new EqualsTask().execute(equalsResult);
    }

    private class EqualsTask extends AsyncTask<EqualsResult, Void, EqualsResult> {

        @Override
        protected EqualsResult doInBackground(EqualsResult... params) {

            EqualsResult equalsResult = params[0];

            List listSource = equalsResult.getDataSource();
            List listResponse = equalsResult.getResponseSource();

            // A size difference alone marks the response as changed, and the element check is
            // skipped.
            if(listSource.size() != listResponse.size()) {
                equalsResult.setIsResponseChanged(true);
                return equalsResult;
            }

            // Each source element must be found by equals in the response list, and the first miss
            // sets the flag and stops the loop. Order and counts are not compared once sizes
            // match: [a, b] against [b, a] is unchanged, and so is [a, a, b] against [a, b, b].
            for(Object data : listSource) {
                if(!listResponse.contains(data)) {
                    equalsResult.setIsResponseChanged(true);
                    break;
                }
            }

            return equalsResult;
        }

        @Override
        protected void onPostExecute(EqualsResult equalsResult) {

            OnEqualsTaskFinishedListener onEqualsTaskFinsih = equalsResult.getOnEqualsTaskFinsih();
            // Without a listener the result is simply dropped.
            if(onEqualsTaskFinsih != null) {
                onEqualsTaskFinsih.onEqualsTaskFinish(equalsResult);
            }
        }
    }

    public static class EqualsResult<T> {

        private List<T> dataSource;
        private List<T> responseSource;
        private OnEqualsTaskFinishedListener onEqualsTaskFinsih;
        /**
         * Starts false, so a result reads as unchanged unless doInBackground finds a difference.
         */
        private boolean isResponseChanged;

        public EqualsResult(List<T> dataSource, List<T> responseSource, OnEqualsTaskFinishedListener onEqualsTaskFinsih) {
            this.dataSource = dataSource;
            this.responseSource = responseSource;
            this.onEqualsTaskFinsih = onEqualsTaskFinsih;
        }

        public List<T> getDataSource() {
            return dataSource;
        }

        public List<T> getResponseSource() {
            return responseSource;
        }

        public void setIsResponseChanged(boolean isResponseChanged) {
            this.isResponseChanged = isResponseChanged;
        }

        public boolean isResponseChanged() {
            return isResponseChanged;
        }

        public OnEqualsTaskFinishedListener getOnEqualsTaskFinsih() {
            return onEqualsTaskFinsih;
        }
    }

    public interface OnEqualsTaskFinishedListener<T> {
        void onEqualsTaskFinish(EqualsResult equalsResult);
    }
}
