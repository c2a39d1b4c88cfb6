/*
 * Shows the user's linked login accounts as rows in a RecyclerView, followed by one extra row for
 * adding an account. setAccountEntityList copies the given entries into an internal list and
 * refreshes. The item count is that list's size plus one, and getItemViewType marks only the last
 * position as the add row, so onCreateViewHolder and onBindViewHolder choose holder classes and
 * binding methods from that type. Each account row shows its avatar, nickname, bound or unbound
 * state and bind time. Its click and long-click listeners use the entry's type, key and activated
 * flag to decide which AccountAdapterCallback method to call.
 */
package com.pelrano.ciq.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.db.entities.user.AccountEntity;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.utils.MyDateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AccountManageAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * View-type codes. ITEM_TYPE_ADD_ACCOUNT is used only for the final position, so an empty list
     * still yields a single add row.
     */
    private final int ITEM_TYPE_ACCOUNT = 0, ITEM_TYPE_ADD_ACCOUNT = 1;
    private List<AccountEntity> accountEntityList;
    private AccountAdapterCallback callback;
    /**
     * Each option set is built around the same placeholder drawable that bindAvatarView sets
     * directly when an entry has no avatar URL, so a row shows that icon both while loading and
     * when there is nothing to load.
     */
    private DisplayImageOptions phoneImgOption;
    private DisplayImageOptions wxImgOption;
    private DisplayImageOptions qqImgOption;
    private DisplayImageOptions avatarImgOption;

    /**
     * The shared ImageLoader instance, obtained in initImageLoader, which the constructor calls
     * before any binding can happen.
     */
    private ImageLoader imageLoader;

    public AccountManageAdapter(Activity activity, AccountAdapterCallback callback) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.callback = callback;

        initImageLoader();

        accountEntityList = new ArrayList<>();
    }

    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();

        phoneImgOption = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_bind_phone);
        wxImgOption = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_bind_wechat);
        qqImgOption = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_bind_qq);
        avatarImgOption = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_bind_avatar);
    }

    /**
     * Clears and refills the adapter's own list, so later changes to the caller's list are not
     * shown until this is called again. notifyDataSetChanged redraws every row, including the add
     * row.
     */
    public void setAccountEntityList(List<AccountEntity> accountEntityList) {
        this.accountEntityList.clear();
        this.accountEntityList.addAll(accountEntityList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // With 3 accounts getItemCount is 4, so position 3 is the add row and positions 0 to 2
        // index the list directly.
        if (position == getItemCount() - 1) {
            return ITEM_TYPE_ADD_ACCOUNT;
        } else {
            return ITEM_TYPE_ACCOUNT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_ADD_ACCOUNT) {
            return createAddAccountViewHolder(parent);
        } else {
            return createAccountViewHolder(parent);
        }
    }

    private AccountViewHolder createAccountViewHolder(@NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.activity_account_manage_account_item, parent, false);
        AccountViewHolder accountViewHolder = new AccountViewHolder(view);
        return accountViewHolder;
    }

    private AddAccountViewHolder createAddAccountViewHolder(@NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.activity_account_manage_add_account_item, parent, false);
        // The add row's background comes from the current skin rather than the layout, and it is
        // applied once when the holder is created.
        view.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(parent.getContext(), false));
        AddAccountViewHolder addAccountViewHolder = new AddAccountViewHolder(view);
        return addAccountViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The view type is recomputed from the position rather than read from the holder; this
        // matches because both use the same last-position rule.
        int viewType = getItemViewType(position);

        if (viewType == ITEM_TYPE_ADD_ACCOUNT) {
            bindAddAccountViewHolder((AddAccountViewHolder) holder, position);
        } else {
            bindAccountViewHolder((AccountViewHolder) holder, position);
        }
    }

    private void bindAddAccountViewHolder(AddAccountViewHolder addAccountViewHolder, int position) {

        // A new listener is attached on every bind, and it only forwards to
        // callback.bindIdAccount.
        addAccountViewHolder.itemView.setOnClickListener(new OnAddAccountItemClick());
    }

    private void bindAvatarView(CircleImageView avatarView, AccountEntity accountEntity) {

        // Types 0 to 3 each have their own placeholder icon and display options. When the avatar
        // string is empty the icon is set directly without a load. Any other type value leaves the
        // image view unchanged.
        switch (accountEntity.getType()) {
            case 0:
                if (TextUtils.isEmpty(accountEntity.getAvatar())) {
                    avatarView.setImageResource(R.mipmap.icon_bind_avatar);
                } else {
                    imageLoader.displayImage(accountEntity.getAvatar(), avatarView, avatarImgOption);
                }
                break;
            case 1:
                if (TextUtils.isEmpty(accountEntity.getAvatar())) {
                    avatarView.setImageResource(R.mipmap.icon_bind_phone);
                } else {
                    imageLoader.displayImage(accountEntity.getAvatar(), avatarView, phoneImgOption);
                }
                break;
            case 2:
                if (TextUtils.isEmpty(accountEntity.getAvatar())) {
                    avatarView.setImageResource(R.mipmap.icon_bind_qq);
                } else {
                    imageLoader.displayImage(accountEntity.getAvatar(), avatarView, qqImgOption);
                }
                break;
            case 3:
                if (TextUtils.isEmpty(accountEntity.getAvatar())) {
                    avatarView.setImageResource(R.mipmap.icon_bind_wechat);
                } else {
                    imageLoader.displayImage(accountEntity.getAvatar(), avatarView, wxImgOption);
                }
                break;
        }
    }

    private void bindAccountViewHolder(AccountViewHolder accountViewHolder, int position) {

        final AccountEntity accountEntity = accountEntityList.get(position);

        // Both branches set visibility, so a recycled row never keeps the previous entry's active
        // icon.
        if (accountEntity.getActivated()) {
            accountViewHolder.activeIcon.setVisibility(View.VISIBLE);
        } else {
            accountViewHolder.activeIcon.setVisibility(View.GONE);
        }

        // An empty or null key means the entry is not bound, so the bind time is hidden and the
        // state label is unselected. Otherwise the bind time is the localized prefix followed by
        // MyDateUtils.toDate of the stored bind time, and the label is selected, letting its
        // styling tell bound from unbound.
        if (TextUtils.isEmpty(accountEntity.getKey())) {
            accountViewHolder.bindTimeView.setVisibility(View.GONE);
            accountViewHolder.bindStateView.setText(R.string.have_not_bind);
            accountViewHolder.bindStateView.setSelected(false);
        } else {
            accountViewHolder.bindTimeView.setVisibility(View.VISIBLE);
            accountViewHolder.bindTimeView.setText(activity.getString(R.string.bind_time)
                    + MyDateUtils.toDate(accountEntity.getBindTime()));
            accountViewHolder.bindStateView.setText(R.string.bound);
            accountViewHolder.bindStateView.setSelected(true);
        }

        accountViewHolder.accountNameView.setText(accountEntity.getNickName());

        bindAvatarView(accountViewHolder.avatarView, accountEntity);

        // Both listeners capture this entry at bind time, so a click acts on the entry that was
        // shown.
        accountViewHolder.itemView.setOnClickListener(new OnAccountItemClickListener(accountEntity));

        accountViewHolder.itemView.setOnLongClickListener(new OnAccountItemLongClickListener(accountEntity));
    }

    @Override
    public int getItemCount() {
        // One more than the account count, for the trailing add row.
        return accountEntityList.size() + 1;
    }

    /**
     * Holds one account row's views, looked up once at creation so binding does no view searches.
     */
    static class AccountViewHolder extends RecyclerView.ViewHolder {

        TextView accountNameView;
        TextView bindTimeView;
        CircleImageView avatarView;
        TextView bindStateView;
        ImageView activeIcon;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);

            accountNameView = itemView.findViewById(R.id.account_name);
            bindTimeView = itemView.findViewById(R.id.bind_account_time);
            avatarView = itemView.findViewById(R.id.avatar);
            bindStateView = itemView.findViewById(R.id.txt_bind_state);
            activeIcon = itemView.findViewById(R.id.img_bind_state);
        }
    }

    static class AddAccountViewHolder extends RecyclerView.ViewHolder {

        public AddAccountViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class OnAddAccountItemClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            callback.bindIdAccount();
        }
    }

    /**
     * An unbound entry (empty key) goes to bindThirdPartyAccount, and a bound, non-activated entry
     * of type 0 goes to showChangeActiveAccount. Every other case does nothing.
     */
    class OnAccountItemClickListener implements View.OnClickListener {

        private AccountEntity accountEntity;

        public OnAccountItemClickListener(AccountEntity accountEntity) {
            this.accountEntity = accountEntity;
        }

        @Override
        public void onClick(View v) {

            if (TextUtils.isEmpty(accountEntity.getKey())) {
                callback.bindThirdPartyAccount(accountEntity);
            } else if (accountEntity.getType() == 0 && !accountEntity.getActivated()) {
                callback.showChangeActiveAccount(accountEntity);
            }
        }
    }

    class OnAccountItemLongClickListener implements View.OnLongClickListener {

        private AccountEntity accountEntity;

        public OnAccountItemLongClickListener(AccountEntity accountEntity) {
            this.accountEntity = accountEntity;
        }

        @Override
        public boolean onLongClick(View v) {

            // The unbind dialog is offered only for a bound, non-activated entry whose type is not
            // 0 and that is not the sole bound entry of a non-zero type. Returning true consumes
            // the long press only when the dialog is shown; false lets the view handle it
            // normally.
            if (!accountEntity.getActivated()
                    && !TextUtils.isEmpty(accountEntity.getKey())
                    && accountEntity.getType() != 0
                    && !ifLastActivatedThirdPartyAccount()) {
                callback.showUnbindDialog(accountEntity);

                return true;
            }

            return false;
        }
    }

    /**
     * Counts entries whose type is not 0 and whose key is neither null nor empty.
     * Only type and key are checked. The result is true only when the count is exactly one.
     */
    private boolean ifLastActivatedThirdPartyAccount() {

        boolean result = false;
        int count = 0;
        for (AccountEntity entity : accountEntityList) {
            if (entity.getType() != 0 && !TextUtils.isEmpty(entity.getKey())) {
                count++;
            }
        }

        // Example: entries of type 0 with a key, type 2 with a key and type 3 with an empty key
        // give a count of 1, so long-pressing the type 2 entry shows no unbind dialog.
        if (count == 1) {
            result = true;
        }

        return result;
    }

    /**
     * Implemented by the hosting screen. The adapter only decides which of these to call and
     * leaves the binding, unbinding and switching work to the implementation.
     */
    public interface AccountAdapterCallback {

        void bindIdAccount();

        void bindThirdPartyAccount(AccountEntity accountEntity);

        void showUnbindDialog(AccountEntity accountEntity);

        void showChangeActiveAccount(AccountEntity accountEntity);
    }
}
