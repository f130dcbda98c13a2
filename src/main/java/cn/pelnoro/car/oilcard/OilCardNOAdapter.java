/*
 * Backs a drop-down with a list that a prefix filter narrows. The filter reads the full list,
 * cards, and publishes a new list into shown, which getCount, getItem and getView then read. cards
 * itself is never changed here.
 */
package cn.pelnoro.car.oilcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.OilCardNO;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions of the user's saved oil cards for an AutoCompleteTextView: the cards whose number
 * starts with the typed text. The list may be null (no data yet).
 */
public class OilCardNOAdapter extends BaseAdapter implements Filterable {

	private final List<OilCardNO> cards;
	/** All cards until the first filtering, so focusing the empty field lists them all. */
	private List<OilCardNO> shown;
	private final Context context;

	public OilCardNOAdapter(List<OilCardNO> cards, Context context) {
		// A null list becomes an empty one, so neither the filter nor getCount ever sees null.
		this.cards = cards == null ? new ArrayList<OilCardNO>() : cards;
		this.shown = this.cards;
		this.context = context;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public OilCardNO getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row passed back as convertView is reused; only its text is set again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.oil_carinfo, parent, false);
		}
		((TextView) convertView.findViewById(R.id.oilcardno)).setText(getItem(position).getOilCardNo());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				// Runs off the main thread, so it builds a list of its own and leaves shown
				// untouched.
				List<OilCardNO> found = new ArrayList<OilCardNO>();
				// A null prefix counts as empty, and the empty prefix matches every card that has
				// a number.
				String typed = prefix == null ? "" : prefix.toString();
				for (OilCardNO card : cards) {
					// Example: typed "90" keeps "9001" and drops "8901"; a card with a null number
					// is never kept.
					if (card.getOilCardNo() != null && card.getOilCardNo().startsWith(typed)) {
						found.add(card);
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence prefix, FilterResults results) {
				// Runs on the main thread after filtering, so shown is only ever swapped there.
				shown = (List<OilCardNO>) results.values;
				notifyDataSetChanged();
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// The picked card's number is the text that goes into the field.
				return ((OilCardNO) resultValue).getOilCardNo();
			}
		};
	}
}
