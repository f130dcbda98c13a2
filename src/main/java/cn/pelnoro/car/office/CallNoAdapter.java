/*
 * Backs a list of named phone numbers. Each entry of the two-column array supplies a name and a
 * number, shown in a recycled row view. Tapping a row's call area shows a toast naming the contact
 * and starts an ACTION_CALL intent for that number through the stored context.
 */
package cn.pelnoro.car.office;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;

public class CallNoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Each inner array needs at least two entries: index 0 is the shown name and index 1 is the
     * dialled number. The row count equals the outer array's length.
     */
    private String[][] item;
    public Context context;

    public CallNoAdapter(String[][] item, Context context) {
        this.item = item;
        this.inflater = LayoutInflater.from(context);
        this.context=context;
    }

    @Override
    public int getCount() {
        return item.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        // A fresh row is inflated only when there is no view to recycle. The ViewHolder kept in
        // the view's tag saves repeating the findViewById lookups on reuse.
        if (convertView == null) {
            mHolder = new ViewHolder();
            // With no parent passed in, the root's layout_ attributes from the item layout are not
            // applied.
            convertView = inflater.inflate(R.layout.callnoitem, null);
            mHolder.name = (TextView) convertView.findViewById(R.id.call_name);
            mHolder.number = (TextView) convertView.findViewById(R.id.call_number);
            mHolder.callImg = (LinearLayout) convertView.findViewById(R.id.call_img);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final String name = item[position][0];
        final String number = item[position][1];
        mHolder.name.setText(name);
        mHolder.number.setText(number);

        // The listener is replaced on every bind, so a recycled row dials its current entry's
        // number, not the one it showed before.
        mHolder.callImg.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   Toast.makeText(context,"正在拨打 " + name, Toast.LENGTH_SHORT).show();
                                                   // ACTION_CALL places the call directly, without a
                                                   // confirmation step, and needs the CALL_PHONE
                                                   // permission.
                                                   Intent intent = new Intent(
                                                           "android.intent.action.CALL", Uri
                                                           .parse("tel:" + number));
                                                   context.startActivity(intent);
                                               }
                                           }
        );
        return convertView;
    }


    /**
     * One holder per inflated row, reached through the view's tag.
     */
    public static class ViewHolder {
        private TextView name;

        private TextView number;
        private LinearLayout callImg;

    }
}
