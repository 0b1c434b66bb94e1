/*
 * Shows receiver addresses as rows followed by one footer row with an add-address button. Every
 * row and footer tap goes to a single ItemClickListener together with the tapped position. The
 * addresses list is shared state: replaceAddresses, addAddress and updateAddress change it
 * directly and call notifyDataSetChanged. removeAddress instead hands the work to a
 * DeleteReceiverAddrTask, which removes the entry only after the goods manager's delete returns 0.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.goodsmgr.model.ReceiverAddr;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;

import java.util.List;

class ReceiverLocAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final ReceiverLocListActivity activity;
    private Context context;
    /**
     * Stored as passed rather than copied, so the caller and this adapter share one list;
     * DeleteReceiverAddrTask also changes it.
     */
    List<ReceiverAddr> addresses;
    /**
     * Row listeners are attached only when this is set at bind time. Rows bound earlier get
     * listeners only when they are bound again.
     */
    ItemClickListener itemClickListener;

    public ReceiverLocAdapter(ReceiverLocListActivity activity, Context context, List addresses) {
        this.activity = activity;
        this.context = context;
        this.addresses = addresses;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is an address row and type 1 is the footer; getItemViewType returns only these
        // two values.
        if (viewType == 0) {
            return new ReceiverAddrViewHolder(this, LayoutInflater.from(context).inflate(R.layout.receiver_addr_item_layout, parent, false));
        } else if (viewType == 1) {
            return new AddAddrViewHolder(this, LayoutInflater.from(context).inflate(R.layout.field_middle_button, parent, false));
        } else {
            return null;
        }
    }

    /**
     * 最后一项为底部新增地址按钮
     */
    @Override
    public int getItemViewType(int position) {
        // With 3 addresses getItemCount is 4, so positions 0 to 2 are rows and position 3 is the
        // footer.
        return (position + 1 == getItemCount()) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ReceiverAddrViewHolder) {
            // Positions that reach here are always below addresses.size(), because the last
            // position holds the footer.
            ReceiverAddr addr = addresses.get(position);
            if (addr != null) {
                ((ReceiverAddrViewHolder)holder).nameText.setText(StringUtils.isEmpty(addr.recipient) ? "" :  addr.recipient);
                ((ReceiverAddrViewHolder)holder).phoneText.setText(StringUtils.isEmpty(addr.phoneNo) ? "" :  addr.phoneNo);
                // Removes every hyphen, so "A-B-C" is shown as "ABC".
                String showText = StringUtils.isEmpty(addr.location) ? "" : addr.location.replaceAll("-", "");
                ((ReceiverAddrViewHolder)holder).locationText.setText(showText);
                if (addr.isDefaultLoc == 0) {
                    ((ReceiverAddrViewHolder) holder).defaultIcon.setImageResource(R.drawable.def_empty_icon);
                } else {
                    ((ReceiverAddrViewHolder) holder).defaultIcon.setImageResource(R.drawable.def_select_icon);
                }

                // New listeners are created on every bind. Each one reads the holder's position
                // when clicked, not the position it was bound with.
                if (itemClickListener != null) {
                    ((ReceiverAddrViewHolder)holder).editLayout.setOnClickListener(new EditAddrClickListener(this, holder));
                    ((ReceiverAddrViewHolder)holder).setDefaultLayout.setOnClickListener(new SetDefaultClickListener(this, holder));
                    ((ReceiverAddrViewHolder)holder).container.setOnClickListener(new DeleteAddrClickListener(this, holder));
                    ((ReceiverAddrViewHolder)holder).itemLayout.setOnClickListener(new SelectAddrClickListener(this, holder));
                }
            }
        } else if (holder instanceof AddAddrViewHolder) {
            ((AddAddrViewHolder) holder).footerText.setOnClickListener(new AddAddrClickListener(this, holder));
        }
    }

    public ReceiverAddr getAddress(int position) {
        // A null list yields an empty ReceiverAddr instead of an entry.
        return null == addresses ? new ReceiverAddr() :  addresses.get(position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 items, so the footer is hidden as well; otherwise the
        // footer adds one item.
        return (null == addresses || addresses.size() == 0) ? 0 : addresses.size() + 1;
    }

    public void replaceAddresses(List<ReceiverAddr> addrList) {
        // Clearing and refilling keeps the same list object, so others holding it see the new
        // content.
        addresses.clear();
        addresses.addAll(addrList);
        notifyDataSetChanged();
    }

    public void addAddress(ReceiverAddr addr){
        if(addr != null){
            // When the added entry is a default, isDefaultLoc is first set to 0 on every existing
            // entry, leaving the new one as the only default.
            if (addr.isDefaultLoc == 1) {
                for (ReceiverAddr addrBean : addresses) {
                    addrBean.isDefaultLoc = 0;
                }
            }
            addresses.add(addr);
            notifyDataSetChanged();
        }
    }

    /**
     * 更新已有的收货地址信息
     */
    public void updateAddress(ReceiverAddr addr) {
        if(addr != null){
            if (addr.isDefaultLoc == 1) {
                for (ReceiverAddr addrBean : addresses) {
                    addrBean.isDefaultLoc = 0;
                }
            }
            // Entries are matched by id and only the first match is replaced. With no match, the
            // list keeps its entries apart from any default flags cleared above.
            for (int i = 0; i < addresses.size(); i++) {
                if (addresses.get(i).id == addr.id) {
                    addresses.set(i, addr);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    public void removeAddress(final int position) {
        if (position >= 0 && position < addresses.size()) {
            // The task reads the entry at this position when it is created, so later shifts in the
            // list do not change which address is deleted.
            TaskExecutor.execute(new DeleteReceiverAddrTask(this, position));
        }
    }
}
