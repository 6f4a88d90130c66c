/*
 * Feeds the RecyclerView's touch stream to a GestureDetector and uses findChildViewUnder to find
 * the row under the finger. A completed tap is reported from onInterceptTouchEvent, and a long
 * press from the detector's own callback.
 */
package com.galrivik.androidVlcSample.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Turns a tap on a row of the RecyclerView into onItemClick(row, position), and a long press
 * into onLongItemClick(row, position).
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    /**
     * Extending AdapterView.OnItemClickListener also obliges implementers to write its
     * four-argument onItemClick, which this class never calls.
     */
    public interface OnItemClickListener extends AdapterView.OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // True makes gestureDetector.onTouchEvent return true when the finger lifts after
                // a tap, and that is the moment onInterceptTouchEvent reports the click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (row != null) {
                    listener.onLongItemClick(row, recyclerView.getChildAdapterPosition(row));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The detector only sees events that land on a row, because the && skips it when row is
        // null, so a gesture starting in empty space is never fed to it.
        if (row != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(row, recyclerView.getChildAdapterPosition(row));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
