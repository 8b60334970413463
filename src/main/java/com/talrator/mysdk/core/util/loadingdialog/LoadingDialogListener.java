/*
 * Shows a full-screen loading view over the foreground activity and removes it again. onStart
 * reaches the UI thread through ForegroundActivityExecutor, then setLoadingDialog inflates
 * my_loading_dialog and adds it on top of the activity's content. onFinish removes the view from
 * its parent. The single ObjectHolder is the state shared by both paths: it holds the view that is
 * currently added, or null. Errors on either path are logged, not thrown.
 */
package com.talrator.mysdk.core.util.loadingdialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talrator.mysdk.core.R;
import com.talrator.mysdk.core.app.ForegroundActivityExecutor;
import com.talrator.mysdk.core.log.Logger;

public class LoadingDialogListener implements LoadingDialogInterface{

    private static final Logger logger = Logger.getLogger(LoadingDialogListener.class);

    /**
     * Null whenever no loading view is attached, including before the first onStart and after each
     * onFinish.
     */
    private final ObjectHolder<View> viewObjectHolder = new ObjectHolder<>(null);

    @Override
    public void onStart() {
        ForegroundActivityExecutor.INSTANCE.executeInActivity(new ForegroundActivityExecutor.Task() {
            @Override
            public void execute(Activity activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // setLoadingDialog asks the executor for an activity again, so the view is
                        // added to whichever activity the executor hands over at that point.
                        setLoadingDialog();
                    }
                });
            }
        });
    }

    private void setLoadingDialog(){
        ForegroundActivityExecutor.INSTANCE.executeInActivity(new ForegroundActivityExecutor.Task() {
            @Override
            public void execute(Activity activity) {
                try {
                    // A view from an earlier onStart without its onFinish is removed first, so
                    // the holder never loses a view that still shows.
                    View shown = viewObjectHolder.getObj();
                    if (shown != null && shown.getParent() != null) {
                        ((ViewGroup) shown.getParent()).removeView(shown);
                    }
                    // No parent is passed, so the layout root's own XML layout params are dropped;
                    // the MATCH_PARENT params given to addContentView make it fill the content
                    // area instead.
                    View v = LayoutInflater.from(activity).inflate(R.layout.my_loading_dialog, null, false);
                    viewObjectHolder.setObj(v);
                    // addContentView stacks the view above the existing content instead of
                    // replacing it, so the screen underneath stays in place.
                    activity.addContentView(v,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                } catch (Exception e){
                    logger.e("MySDK_Common","Failed to set loading dialog: "+e);
                }
            }
        });
    }

    @Override
    public void onFinish() {
        ForegroundActivityExecutor.INSTANCE.executeInActivity(new ForegroundActivityExecutor.Task() {
            @Override
            public void execute(Activity activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A null holder makes a second onFinish, or one without an onStart, do
                            // nothing.
                            if(viewObjectHolder.getObj()!=null) {
                                View v = viewObjectHolder.getObj();
                                ViewGroup parent = ((ViewGroup) v.getParent());
                                // If the view has no parent this throws; the catch logs it and the
                                // holder keeps that view.
                                parent.removeView(v);
                                viewObjectHolder.setObj(null);
                            }
                        } catch (Exception e){
                            logger.e("MySDK_Common","Failed to finish loading dialog: "+e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Mutable box for the current view, reached from the anonymous tasks through the final field.
     */
    private static class ObjectHolder<T> {
        private T obj;

        public ObjectHolder(T obj) {
            this.obj = obj;
        }

        public T getObj() {
            return obj;
        }

        public void setObj(T obj) {
            this.obj = obj;
        }
    }
}
