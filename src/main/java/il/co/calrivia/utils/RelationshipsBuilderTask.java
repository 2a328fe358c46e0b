/*
 * Runs relatedData for the given relationship values on an AsyncTask background thread. Afterwards
 * it calls the listener on the main thread with the application. As written, relatedData does
 * nothing, so the listener is called as soon as the background step ends.
 */
package il.co.calrivia.utils;

import il.co.calrivia.base.BaseApplication;
import android.os.AsyncTask;

public class RelationshipsBuilderTask
{
	private BaseApplication baseApplciation;

	public RelationshipsBuilderTask(BaseApplication baseApplciation)
	{
		this.baseApplciation = baseApplciation;
	}

	public void buildRelationships(RelationshipsBuilderTask.OnRelatedDataFinishListener listener, RelationshipEnum... res)
	{
		// A new task is created on each call, because an AsyncTask instance can execute only once.
		new RelatedDataTask(listener).execute(res);
	}

	private class RelatedDataTask extends AsyncTask<RelationshipEnum, Void, Void>
	{
		private RelationshipsBuilderTask.OnRelatedDataFinishListener onRelatedDataFinishListener;

		RelatedDataTask(RelationshipsBuilderTask.OnRelatedDataFinishListener onRelatedDataFinishListener)
		{
			this.onRelatedDataFinishListener = onRelatedDataFinishListener;
		}

		@Override
		protected Void doInBackground(RelationshipEnum... res)
		{
			relatedData(res);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			// A null listener is allowed; the finished work is then simply not reported.
			if (null != onRelatedDataFinishListener)
				onRelatedDataFinishListener.onRelatedDataFinished(baseApplciation);
		}

		/**
		 * Builds the related data; empty by default.
		 */
		public void relatedData(RelationshipEnum... res)
		{

		}

	}

	public interface OnRelatedDataFinishListener
	{
		void onRelatedDataFinished(BaseApplication ba);
	}

	/**
	 * Declares no constants, so any array passed in is empty or holds only nulls.
	 */
	public enum RelationshipEnum
	{
		// no implemnetation in default class
		;
	}
}
