/*
 * Gives every fragment the same lifecycle skeleton: it keeps its host activity from onAttach,
 * builds its view from getLayoutId in onCreateView, and clears the view reference in
 * onDestroyView. loadData brackets each load with onLoadingChanged calls and routes the result
 * through deliver, which checks rootView and isAdded to drop results that come back after the view
 * is gone.
 */
package com.prisario.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import concurrent.ThreadPool;
import util.MainThreadExecutor;

/**
 * Template fragment: the view comes from {@link #getLayoutId()} and is set up in
 * {@link #initViews}; {@link #loadData()} runs {@link #loadInBackground} (on a worker when
 * {@link #isAsyncLoad()}) and hands its result to {@link #onDataLoaded} on the main thread.
 */
public abstract class CoreFragment extends Fragment {
    protected BActivity activity;
    protected View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BActivity; any other host makes this cast throw ClassCastException.
        activity = (BActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the view to the container to the fragment
        // manager.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView, inflater, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing this reference is what marks later load results as stale in deliver.
        rootView = null;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState);

    public boolean isAsyncLoad() {
        return true;
    }

    protected void loadData() {
        loadData(null);
    }

    /**
     * The argument reaches {@link #loadInBackground} and {@link #onDataLoaded} unchanged.
     */
    protected void loadData(final Object data) {
        // Loading is signalled before either path. On the synchronous path, loadInBackground runs
        // on the calling thread and its result is delivered before loadData returns.
        onLoadingChanged(true);
        if (!isAsyncLoad()) {
            deliver(data, loadInBackground(data));
            return;
        }
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = loadInBackground(data);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(data, result);
                    }
                });
            }
        });
    }

    private void deliver(Object data, Object result) {
        // A result that arrives after the view is gone is dropped.
        if (rootView != null && isAdded()) {
            // When a result is dropped, onLoadingChanged(false) is not sent either, so only a
            // delivered result clears the loading state.
            onDataLoaded(data, result);
            onLoadingChanged(false);
        }
    }

    protected Object loadInBackground(Object data) {
        return null;
    }

    protected void onDataLoaded(Object data, Object result) {
    }

    public void onLoadingChanged(boolean loading) {
    }

    public void onBack() {
        // Hands the back action to the host activity's default back handling.
        activity.onBackPressed();
    }
}
