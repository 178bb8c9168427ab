/*
 * Lists Leanplum inbox messages, newest first, and lets the user open them or select several and
 * delete them. initList wraps each message in an InboxItem, sorts the list by delivery time and
 * hands it to InboxAdapter, which keeps the same list object, so removals made here show up after
 * notifyAdapter. Each ViewHolder calls back into the activity for clicks, long clicks and checkbox
 * changes. setSelectionMode, setItemChecked and updateToolbarImageVisibility keep selectionMode,
 * each item's checked and checkVisible flags and the toolbar image in step. The options menu is
 * rebuilt through supportInvalidateOptionsMenu when selection mode changes or the list is empty.
 */
package com.renrovan.systems.ui.activities.common;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.leanplum.Leanplum;
import com.leanplum.LeanplumInboxMessage;
import com.leanplum.callbacks.InboxChangedCallback;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.common.InboxRecyclerView;
import com.renrovan.systems.utils.Display;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InboxActivity extends BaseActivity {

    public InboxRecyclerView recyclerView;

    /**
     * Acts as the delete control: tapping it calls deleteCheckedItems. It is shown when an item
     * gets checked, and hidden when no item stays checked or when selection mode changes.
     */
    public ImageView toolbarImage;

    public InboxAdapter adapter;

    public RelativeLayout emptyContainer;

    /**
     * Kept so that onDestroy can unregister the same handler that initViewModel registers.
     */
    public InboxChangedCallback inboxChangedCallback;

    /**
     * Shared with the adapter by reference, so positions in this list match adapter positions.
     */
    public ArrayList<InboxItem> items;

    /**
     * Becomes true once setAdapter has attached the adapter.
     */
    public boolean adapterReady = false;

    /**
     * While true, the select action is left out of the menu, checkboxes replace icons, and item
     * clicks toggle checks instead of opening messages.
     */
    public boolean selectionMode = false;

    @Override
    public void initViewModel() {
        recyclerView = (InboxRecyclerView) findViewById(R.id.inbox_recyclerview);
        emptyContainer = (RelativeLayout) findViewById(R.id.message_container);
        AppCompatTextView noMessagesText = (AppCompatTextView) findViewById(R.id.message_text);
        ImageView noMessagesIcon = (ImageView) findViewById(R.id.message_icon);

        mToolbarTitle.setText(getString(R.string.str_inbox));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inboxChangedCallback = new InboxChangedCallback() {
            @Override
            public void inboxChanged() {
                if (adapterReady) {
                }
            }
        };
        Leanplum.getInbox().addChangedHandler(inboxChangedCallback);

        initToolbarImage();
        initList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows on return, so a read state changed by opening a message is drawn, and
        // rechecks the empty view.
        notifyAdapter();
    }

    @Override
    public void onDestroy() {
        if (inboxChangedCallback != null) {
            Leanplum.getInbox().removeChangedHandler(inboxChangedCallback);
        }
        super.onDestroy();
    }

    public final void initToolbarImage() {
        toolbarImage = (ImageView) findViewById(R.id.toolbar_image);
        if (toolbarImage != null) {
            toolbarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCheckedItems();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The select action is added only outside selection mode and only when there is at least
        // one item.
        if (!selectionMode && items != null && items.size() > 0)
            getMenuInflater().inflate(R.menu.menu_toolbar_inbox, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                InboxActivity.this.onBackPressed();
                break;
            case R.id.action_select:
                setSelectionMode(true);
                break;
        }

        // Every selection, including an unknown id, is reported as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves selection mode and clears all checks; a second press leaves
        // the screen.
        if (selectionMode) {
            setSelectionMode(false);
            notifyAdapter();
        } else {
            super.onBackPressed();
        }
    }

    public void initList() {
        items = new ArrayList<InboxItem>();
        List<LeanplumInboxMessage> messages = Leanplum.getInbox().allMessages();

        if (messages != null && !messages.isEmpty()) {
            for (LeanplumInboxMessage message : messages) {
                InboxItem item = new InboxItem();
                item.setMessage(message);
                items.add(item);
            }
            // Sorts ascending by delivery time and then reverses, so the newest message comes
            // first: timestamps 1, 3, 2 end up as 3, 2, 1.
            Collections.sort(items);
            Collections.reverse(items);
        }
        setAdapter(items);

    }

    public void setAdapter(List<InboxItem> items) {
        adapter = new InboxAdapter(items);
        recyclerView.setAdapter(adapter);
        adapterReady = true;
        updateEmptyState();
    }

    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateEmptyState();
    }

    public final void updateEmptyState() {
        if (items == null || items.size() == 0) {
            // Invalidating the menu on an empty list removes the select action, because
            // onCreateOptionsMenu leaves it out when there are zero items.
            supportInvalidateOptionsMenu();
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
        } else {
            emptyContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public final void enterSelectionMode() {
        if (!selectionMode)
            setSelectionMode(true);
    }

    public final void setSelectionMode(boolean mode) {
        selectionMode = mode;
        // Rebuilds the menu, so the select action is hidden in selection mode and comes back when
        // selection mode ends.
        supportInvalidateOptionsMenu();

        // A mode switch hides the delete image, because every check is cleared just below.
        if (toolbarImage.getVisibility() == View.VISIBLE)
            toolbarImage.setVisibility(View.INVISIBLE);

        // Resets every item: all checks are cleared, and checkboxes are shown only when the new
        // mode is selection mode.
        for (InboxItem item : items) {
            item.setChecked(false);
            item.setCheckVisible(selectionMode);
        }

        notifyAdapter();
    }

    /**
     * position is the holder's layout position, and value is the checkbox's new state.
     */
    public final void setItemChecked(int position, boolean value) {

        items.get(position).setChecked(value);
        updateToolbarImageVisibility(value);
    }

    public final void onItemClicked(int position, View itemView) {
        if (selectionMode) {
            // Toggling the checkbox view fires its OnCheckedChangeListener, which updates the item
            // through setItemChecked; the full rebind then redraws the rows from items.
            AppCompatCheckBox checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.inbox_item_checkbox);
            if (checkBox != null) checkBox.setChecked(!checkBox.isChecked());
            adapter.notifyDataSetChanged();
        } else {
            LeanplumInboxMessage message = items.get(position).getMessage();
            // Marks the message as read; the row's colour and icon change on the next bind, such
            // as the one from notifyAdapter in onResume.
            message.read();

            // Title and subtitle go into the reporting state before the open event is tracked.
            ReportingManager reportingManager = ReportingManager.getInstance();
            reportingManager.updateWith("inbox_message_title",
                    items.get(position).getMessage().getTitle());
            reportingManager.updateWith("inbox_message_subtitle",
                    items.get(position).getMessage().getSubtitle());

            DataTracker.inboxMessageOpen(getString(R.string.track_event_inbox_message_open), getString(R.string.screen_inbox));
        }
    }

    public final void deleteCheckedItems() {
        selectionMode = false;

        // Walking from the end keeps the indexes of items not yet visited stable while removing.
        // Example: for [a, b, c] with b and c checked, i=2 removes c, i=1 removes b, and i=0 keeps
        // a and hides its checkbox.
        for (int i = items.size() - 1; i >= 0; --i) {
            if (items.get(i).isChecked()) {
                // Removes the message from the Leanplum inbox as well as from this list.
                items.get(i).getMessage().remove();
                items.remove(i);
            } else { //hide the checkbox for message that remain
                items.get(i).setCheckVisible(false);
            }
        }

        setSelectionMode(false);
        notifyAdapter();
    }

    public final void updateToolbarImageVisibility(boolean checked) {
        // Checking any item shows the image; unchecking rescans all items and hides the image only
        // when none stay checked.
        if (checked && toolbarImage.getVisibility() == View.INVISIBLE) {
            toolbarImage.setVisibility(View.VISIBLE);
        } else if (!checked) {
            boolean hasCheckedItems = false;
            for (InboxItem item : items) {
                if (item.isChecked()) {
                    hasCheckedItems = true;
                    break;
                }
            }

            if (hasCheckedItems && toolbarImage.getVisibility() == View.INVISIBLE) {
                toolbarImage.setVisibility(View.VISIBLE);
            } else if (!hasCheckedItems) {
                toolbarImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_inbox;
    }

    /**
     * Pairs a message with the per-row selection state that the adapter reads when binding.
     */
    public static class InboxItem implements Comparable<InboxItem> {

        public LeanplumInboxMessage message;

        public boolean checked = false;

        public boolean checkVisible = false;

        public LeanplumInboxMessage getMessage() {
            return message;
        }

        public boolean isCheckVisible() {
            return checkVisible;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setCheckVisible(boolean visible) {
            checkVisible = visible;
        }

        public void setChecked(boolean value) {
            checked = value;
        }

        public void setMessage(LeanplumInboxMessage value) {
            message = value;
        }

        @Override
        public int compareTo(InboxItem item) {
            // Returns 0 when either side lacks a message or a timestamp, so such items compare as
            // equal to every other item and their place is not set by time.
            if (message != null && message.getDeliveryTimestamp() != null && item != null && item.getMessage() != null && item.getMessage().getDeliveryTimestamp() != null) {
                return message.getDeliveryTimestamp().compareTo(item.getMessage().getDeliveryTimestamp());
            } else {
                return 0;
            }
        }

    }

    public static class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.ViewHolder> {

        public List<InboxItem> items;

        /**
         * Formats delivery timestamps as an abbreviated month, the day, a comma and a four-digit
         * year, using the default locale.
         */
        public SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

        public static class ViewHolder extends RecyclerView.ViewHolder {

            public AppCompatTextView title;

            public AppCompatTextView date;

            public ImageView icon;

            public AppCompatCheckBox checkBox;

            public ViewHolder(final View view) {
                super(view);
                title = (AppCompatTextView) view.findViewById(R.id.inbox_item_title);
                date = (AppCompatTextView) view.findViewById(R.id.inbox_item_date);
                icon = (ImageView) view.findViewById(R.id.inbox_item_icon);
                checkBox = (AppCompatCheckBox) view.findViewById(R.id.inbox_item_checkbox);

                // Casts the view's context, so rows must be inflated with the InboxActivity
                // context; onCreateViewHolder inflates them with the parent's context.
                final InboxActivity activity = ((InboxActivity) view.getContext());

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // getLayoutPosition maps the row back to its index in items at the moment
                        // of the change.
                        activity.setItemChecked(getLayoutPosition(), isChecked);
                    }
                });

                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        activity.enterSelectionMode();
                        // Returning false leaves the long press unconsumed, so the click listener
                        // below can still run after it.
                        return false;
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.onItemClicked(getLayoutPosition(), v);
                    }
                });
            }

        }

        public InboxAdapter(List<InboxItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            InboxItem item = items.get(position);

            // Rows with no item or no message are not bound and keep whatever the recycled holder
            // last showed.
            if (item != null && item.getMessage() != null) {
                bindItem(holder, item);
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_item_inbox, parent, false);
            return new ViewHolder(view);
        }

        public final void bindItem(ViewHolder holder, InboxItem item) {

            new Display();

            if (!TextUtils.isEmpty(item.getMessage().getTitle())) {
                holder.title.setText(item.getMessage().getTitle());
            } else {
                // Clearing the title keeps a recycled holder from showing another message's title.
                holder.title.setText("");
            }

            holder.date.setText(dateFormat.format(item.getMessage().getDeliveryTimestamp()));

            // Read messages use colorText and the read icon; unread messages use colorSecond and
            // the unread icon.
            if (item.getMessage().isRead()) {
                holder.title.setTextColor(Display.getColor(holder.title.getContext(), R.color.colorText));
                holder.icon.setImageDrawable(Display.getDrawable(holder.icon.getContext(), R.drawable.ic_inbox_read));
            } else {
                holder.title.setTextColor(Display.getColor(holder.title.getContext(), R.color.colorSecond));
                holder.icon.setImageDrawable(Display.getDrawable(holder.icon.getContext(), R.drawable.ic_inbox_unread));
            }

            // The checked-change listener is still attached here, so if this call changes the
            // checkbox state it calls setItemChecked for the holder's position.
            holder.checkBox.setChecked(item.isChecked());

            // In selection mode the checkbox takes the icon's place in the row.
            if (item.isCheckVisible()) {
                holder.icon.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
            }
        }

    }

}
