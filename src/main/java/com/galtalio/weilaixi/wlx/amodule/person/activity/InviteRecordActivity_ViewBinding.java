/*
 * Connects InviteRecordActivity's annotated fields and its onClick handler to the views in the
 * activity layout, and releases them again. The constructor looks up the title bar, container and
 * list view and assigns them to the activity, then attaches a listener to each of the back, before
 * and after buttons that forwards to the single onClick method. unbind clears those fields and
 * listeners, and can run only once per binding.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtalio.weilaixi.wlx.R;

public class InviteRecordActivity_ViewBinding implements Unbinder {
    private InviteRecordActivity target;

    /**
     * These three fields hold the back, before and after buttons, kept so unbind can detach their
     * listeners.
     */
    private View view2131296304;
    private View view2131296493;
    private View view2131296492;

    @UiThread
    public InviteRecordActivity_ViewBinding(InviteRecordActivity target) {
        // Binds against the window's decor view, so every id is searched in the whole activity
        // view tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InviteRecordActivity_ViewBinding(final InviteRecordActivity target, View source) {
        this.target = target;

        View view;
        // The required-view lookups throw an IllegalStateException naming the field when a view is
        // absent or has the wrong type.
        target.titleLay = Utils.findRequiredViewAsType(source, R.id.title_lay, "field 'titleLay'", RelativeLayout.class);
        target.div = Utils.findRequiredViewAsType(source, R.id.div, "field 'div'", LinearLayout.class);
        target.myListView = Utils.findRequiredViewAsType(source, R.id.myListView, "field 'myListView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
        view2131296304 = view;
        // The debouncing listener ignores a click that follows another too closely, which also
        // limits rapid page requests; all three buttons route to one onClick that switches on the
        // view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_before, "method 'onClick'");
        view2131296493 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_after, "method 'onClick'");
        view2131296492 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InviteRecordActivity target = this.target;
        // A second unbind call fails because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleLay = null;
        target.div = null;
        target.myListView = null;

        // Listeners are removed before the references are dropped, so the buttons no longer hold
        // the activity through the listeners.
        view2131296304.setOnClickListener(null);
        view2131296304 = null;
        view2131296493.setOnClickListener(null);
        view2131296493 = null;
        view2131296492.setOnClickListener(null);
        view2131296492 = null;
    }
}
