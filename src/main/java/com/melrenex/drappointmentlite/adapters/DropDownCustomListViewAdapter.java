/*
 * Turns a list of RowItem objects into list rows. getView inflates the drop_downlist_item layout
 * only when no view is handed back for reuse, caches its five TextViews in a ViewHolder stored as
 * the view's tag, and fills them on every call. Any field equal to "N/A" in any case is shown as
 * empty text. Row clicks go through one shared listener to the static
 * SetOnItemClickListenerCallback, which must be assigned before a row is tapped.
 */
package com.melrenex.drappointmentlite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melrenex.drappointmentlite.R;
import com.melrenex.drappointmentlite.assets.AssetsObject;
import com.melrenex.drappointmentlite.utils.RowItem;
import com.melrenex.drappointmentlite.utils.Utility;

import java.util.List;

public class DropDownCustomListViewAdapter extends ArrayAdapter<RowItem> {

	Context context;

    /**
     * Static, so one callback is shared by every instance of this adapter; it stays null until it
     * is assigned.
     */
    public static ListItemClickCallback SetOnItemClickListenerCallback = null;
    public interface ListItemClickCallback {
        void onItemClick(View view);
    }

    public DropDownCustomListViewAdapter(Context context, int resourceId, List<RowItem> items) {
		super(context, resourceId, items);
		this.context = context;
    }

	/* private view holder class */
	private class ViewHolder {
		TextView name;
		TextView address;
		TextView category;
        TextView distance;
        TextView rating;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		RowItem rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
			convertView = mInflater.inflate(R.layout.drop_downlist_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tvName);
			holder.address = (TextView) convertView.findViewById(R.id.tvAddress);
			holder.category = (TextView) convertView.findViewById(R.id.tvCategory);
            holder.distance = (TextView) convertView.findViewById(R.id.tvDistance);
            holder.rating = (TextView) convertView.findViewById(R.id.tvRating);

            // Typeface and size are applied only at inflation, because a recycled view keeps the
            // styling it was given then.
            float mFontSize = Utility.APP_FONT_SIZE;
            AssetsObject.regular(context, holder.name, mFontSize, Utility.TYPE_LIGHT);
            AssetsObject.regular(context, holder.address, mFontSize, Utility.TYPE_LIGHT);
            AssetsObject.regular(context, holder.category, mFontSize, Utility.TYPE_LIGHT);
			AssetsObject.regular(context, holder.distance, mFontSize, Utility.TYPE_LIGHT);
			AssetsObject.regular(context, holder.rating, mFontSize, Utility.TYPE_LIGHT);

            convertView.setTag(holder);
		} else {
			// A recycled view already carries its holder, so no view lookups are repeated.
			holder = (ViewHolder) convertView.getTag();
		}

		if(!(rowItem.getName().equalsIgnoreCase("N/A"))) {
			holder.name.setText(rowItem.getName());
		} else {
			holder.name.setText("");
		}

		if(!(rowItem.getAddress().equalsIgnoreCase("N/A"))) {
			holder.address.setText(rowItem.getAddress());
		} else {
			holder.address.setText("");
		}

		if (!(rowItem.getCategory().equalsIgnoreCase("N/A"))) {
            // A category matching the physiotherapist string, ignoring case, is shown with the
            // shorter physio label instead.
            if(rowItem.getCategory().equalsIgnoreCase(context.getResources().getString(R.string.category_physiotherapist))){
                holder.category.setText(context.getResources().getString(R.string.category_physio));
            }else{
                holder.category.setText(rowItem.getCategory());
            }
		} else {
			holder.category.setText("");
		}

        if (!(rowItem.getDistance().equalsIgnoreCase("N/A"))) {
            // A distance of "2.5" becomes "~2.5 " followed by the distance_unit string.
            holder.distance.setText("~" + rowItem.getDistance() +" "+ context.getResources().getString(R.string.distance_unit));
        } else {
            holder.distance.setText("");
        }

		if(!(rowItem.getRating().equalsIgnoreCase("N/A"))) {
			holder.rating.setText(rowItem.getRating());
		} else {
			holder.rating.setText("");
		}

        // The view's id becomes the row id, so the click callback can tell rows apart through
        // view.getId().
        convertView.setId(rowItem.getRowId());
        convertView.setOnClickListener(itemClickListener);

        return convertView;
	}

    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Passes the clicked row view, whose id getView set to its row id.
            SetOnItemClickListenerCallback.onItemClick(v);
        }
    };
}
