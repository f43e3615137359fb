/*
 * Fills wallet rows with each record's description, amount and apply time. It turns the numeric
 * status code into a label and a colour.
 */
package com.norvelin.weijianzhi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.entity.MyWalletEntity;

public class MyWalletAdapter extends SimpleBaseAdapter<MyWalletEntity> {

    public MyWalletAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemResource() {
        return R.layout.tz_wallet_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        // Uses the current data list of the SimpleBaseAdapter; the position must be within its
        // range.
        MyWalletEntity entity = getDatas().get(position);

        TextView title = holder.getView(R.id.title);
        title.setText(entity.desc);

        TextView money = holder.getView(R.id.money);
        money.setText(entity.amount);

        TextView tiem = holder.getView(R.id.tiem);
        tiem.setText(entity.apply_time);

        TextView status = holder.getView(R.id.status);
        // The label and colour are applied through switchStatus, so the status mapping lives in
        // one place.
        switchStatus(status, entity.status);

        return convertView;
    }

    /**
     * Codes "1" to "5" each set a fixed label. Codes 1 and 2 use gray, 3 and 4 use pay_text, and 5
     * uses red. Any other value, or null, leaves the view's text and colour as they were. The
     * context comes from the base adapter.
     */
    public void switchStatus(TextView view, String status) {
        if ("1".equals(status)) {
            view.setText("待审核");
            view.setTextColor(context.getResources()
                    .getColor(R.color.gray_3));
        } else if ("2".equals(status)) {
            view.setText("待支付");
            view.setTextColor(context.getResources()
                    .getColor(R.color.gray_3));
        } else if ("3".equals(status)) {
            view.setText("审核未通过");
            view.setTextColor(context.getResources().getColor(
                    R.color.pay_text));
        } else if ("4".equals(status)) {
            view.setText("支付成功");
            view.setTextColor(context.getResources().getColor(
                    R.color.pay_text));
        } else if ("5".equals(status)) {
            view.setText("支付失败");
            view.setTextColor(context.getResources()
                    .getColor(R.color.red_7));
        }

    }

}
