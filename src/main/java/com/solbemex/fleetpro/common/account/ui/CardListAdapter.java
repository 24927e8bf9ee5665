package com.solbemex.fleetpro.common.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.account.MobileNowAccountManager;
import com.solbemex.fleetpro.common.account.model.Card;
import com.solbemex.fleetpro.common.util.Util;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Row adapter for cards. Row views are recycled, and their child views are cached in a CardHolder
 * tag.
 */
public class CardListAdapter extends ArrayAdapter<Card>
{
	private Context mContext;
	private int mTextViewResourceId;
	private List<Card> mCards;
	
	public CardListAdapter(Context context, int textViewResourceId, List<Card> items) {
		super(context, textViewResourceId, items);
		mContext = context;
		mTextViewResourceId = textViewResourceId;
		mCards = items;
	}

	public View getView(int position, View convertView, ViewGroup parent){
		CardHolder holder; 
		
		// assign the view we are converting to a local variable
		View v = convertView;
		
		// View lookups run only once per inflated row and are then reused through the tag.
		if (v == null) {
			v = View.inflate(mContext, mTextViewResourceId, null);
			
			holder = new CardHolder();
			holder.name = (TextView) v.findViewById(R.id.name);
			holder.description = (TextView) v.findViewById(R.id.description);
			holder.date = (TextView) v.findViewById(R.id.date);
			holder.amount = (TextView) v.findViewById(R.id.amount);
			holder.active = (ImageButton) v.findViewById(R.id.active);
			
			v.setTag(holder);
		}
		else {
			holder = (CardHolder)v.getTag();
		}
		
		// get the card object
		final Card c = mCards.get(position);
		if (c != null) {
			if (AppProfile.getInstance().isCardNameNeedParse() && c.name != null && c.name.length() >= 8){
				// Keeps the first four and last four characters and replaces the rest with X. A
				// 16-character name becomes 4 characters, 8 X, then 4 characters. Shorter names are
				// shown as they are.
				StringBuffer sb = new StringBuffer(c.name);
				sb.replace(4, c.name.length()-4, StringUtils.repeat("X", c.name.length()-4-4));
				holder.name.setText(sb);
			}else{
				holder.name.setText(c.name);
			}
			
			holder.description.setText(c.description);
			if (c.hasLastTransactionDate()) {
				holder.date.setText(c.getLastTransactionDateStr());
			} else {
				holder.date.setText("");
			}
			
			// On the FleetNet domain the value is labelled as gallons. Otherwise the same field is
			// shown as a dollar amount.
			if ("FleetNet".equalsIgnoreCase(MobileNowAccountManager.getInstance().getDomain())){
				holder.amount.setText(Util.getString(R.string.gallon_title) + String.format("%.2f", c.lastTransactionGallons));
			}else{
				holder.amount.setText(Util.getString(R.string.amount_title) + String.format("$%.2f", c.lastTransactionGallons));
			}
			
			if (AppProfile.getInstance().hasCardAccountInfo()){
				v.findViewById(R.id.transaction).setVisibility(View.VISIBLE);
			}else{
				v.findViewById(R.id.transaction).setVisibility(View.GONE);
			}
			
			// Locked cards show the off switch and active cards the on switch. The switch is
			// disabled and greyed when the account manager blocks that toggle: unlock for a locked
			// card, lock for an active one.
			if (c.isLocked()){
				if (MobileNowAccountManager.getInstance().isUnLockDisabled()){
					setImageButtonEnabled(mContext, false, holder.active, R.drawable.switch_off);
				}else{
					setImageButtonEnabled(mContext, true, holder.active, R.drawable.switch_off);
				}
			}else{
				if (MobileNowAccountManager.getInstance().isLockDisabled()){
					setImageButtonEnabled(mContext, false, holder.active, R.drawable.switch_on);
				}else{
					setImageButtonEnabled(mContext, true, holder.active, R.drawable.switch_on);
				}
			}
			
			// Set on every bind, because a recycled button would otherwise still carry the
			// previous row's card.
			holder.active.setTag(c);
		}
		
		// the view must be returned to the list
		return v;
	}

	class CardHolder{
		TextView name;
		TextView description;
		TextView date;
		TextView amount;
		
		ImageButton active;
	}
	
	/**
	 * An enabled button gets the original icon, and a disabled one gets a grey version of it.
	 */
	public static void setImageButtonEnabled(Context ctx, boolean isEnabled,
            ImageButton item, int iconResId) {
        item.setEnabled(isEnabled);
        Drawable originalIcon = ctx.getResources().getDrawable(iconResId);
        Drawable icon = isEnabled ? originalIcon
                : convertDrawableToGrayScale(originalIcon);
        item.setImageDrawable(icon);
    }

    /**
     * Mutating and applying a color filter
     */
    public static Drawable convertDrawableToGrayScale(Drawable drawable) {
        if (drawable == null)
            return null;
        Drawable res = drawable.mutate();
        res.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        return res;
    }
}
