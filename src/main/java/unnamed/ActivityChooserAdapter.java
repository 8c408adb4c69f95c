/*
 * Feeds an ActivityChooserView's popup list from an ActivityDataModel. getCount sizes the list,
 * getItemViewType marks an optional last row as the footer, getItem maps list positions onto model
 * indices, and getView inflates or reuses each row. dataModel must be set before the list asks for
 * counts or items, and the flags and cap are read fresh on every call.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.widget.ActivityChooserView;

public final class ActivityChooserAdapter extends BaseAdapter {

    public final ActivityChooserView chooserView;
    public ActivityDataModel dataModel;
    /**
     * Cap on activity rows; the footer row is not counted against it.
     */
    public int maxActivities = 4;

    /**
     * When false and the model has a default activity, one activity is dropped from the count and
     * getItem shifts positions past model index 0.
     */
    public boolean showDefaultItem;
    public boolean highlightFirst;
    public boolean showFooter;

    public ActivityChooserAdapter(ActivityChooserView activityChooserView) {

        this.chooserView = activityChooserView;
    }

    @Override
    public final int getCount() {

        // Example: 6 activities, a default present and showDefaultItem false gives 5, the cap of 4
        // gives 4, and a footer makes 5.
        int activityCount = this.dataModel.getActivityCount();

        if (!this.showDefaultItem) {
            if (this.dataModel.getDefaultActivity() != null) {
                activityCount--;
            }
        }

        int min = Math.min(activityCount, this.maxActivities);

        if (this.showFooter) {
            min++;
        }

        return min;
    }

    @Override
    public final Object getItem(int position) {

        int itemViewType = getItemViewType(position);

        if (itemViewType == 0) {

            if (!this.showDefaultItem) {
                if (this.dataModel.getDefaultActivity() != null) {
                    // Shifting by one keeps positions in step with the count reduced in getCount.
                    position++;
                }
            }
            return this.dataModel.getActivity(position);

        } else {

            if (itemViewType != 1) {
                throw new IllegalArgumentException();
            }

            return null;
        }
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {

        // Only the last position is a footer, and only while showFooter is set.
        return (!this.showFooter || position != getCount() - 1) ? 0 : 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        int itemViewType = getItemViewType(position);

        ActivityChooserView activityChooserView = this.chooserView;

        if (itemViewType == 0) {

            // A recycled view is reused only if it still has the item-row id, so a recycled footer
            // (id 1) is replaced.
            if (convertView == null || convertView.getId() != R.id.list_item) {
                convertView = LayoutInflater.from(activityChooserView.getContext())
                        .inflate(R.layout.abc_activity_chooser_view_list_item, parent, false);
            }

            PackageManager packageManager = activityChooserView.getContext().getPackageManager();

            ImageView icon = convertView.findViewById(R.id.icon);

            ResolveInfo resolveInfo = (ResolveInfo) getItem(position);

            icon.setImageDrawable(resolveInfo.loadIcon(packageManager));

            TextView title = convertView.findViewById(R.id.title);

            title.setText(resolveInfo.loadLabel(packageManager));

            // Rows are explicitly deactivated because a recycled view may still be activated from
            // an earlier position.
            if (this.showDefaultItem && position == 0 && this.highlightFirst) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }
            return convertView;

        } else {

            if (itemViewType != 1) {
                throw new IllegalArgumentException();
            }

            // The footer reuses the item layout, and id 1 lets a later recycle tell it apart; its
            // see-all title is set only on fresh inflation.
            if (convertView == null || convertView.getId() != 1) {

                convertView = LayoutInflater.from(activityChooserView.getContext())
                        .inflate(R.layout.abc_activity_chooser_view_list_item, parent, false);

                convertView.setId(1);

                TextView title = convertView.findViewById(R.id.title);

                title.setText(activityChooserView.getContext().getString(R.string.abc_activity_chooser_view_see_all));
            }

            return convertView;
        }
    }

    @Override
    public final int getViewTypeCount() {
        return 3;
    }
}
