/*
 * Shows one ticket's details in a bottom sheet: the level text is always set to Normal, and the
 * description comes from the Ticket passed to setTicket. setTicket must be called before the view
 * is created; if no ticket was set, the description keeps the layout's own text.
 */
package com.rennotia.blaisys.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Ticket;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class TicketDetailFragment extends BottomSheetDialogFragment {

    private Context mContext;
    /**
     * Read only in onCreateView, so a later setTicket call doesn't refresh a view already shown.
     */
    private Ticket mTicket;
    private TextView mLevelTextView, mDescriptionTextView;

    public void setTicket(Ticket ticket){
        mTicket = ticket;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ticket_detail, container, false);

        mLevelTextView = v.findViewById(R.id.et_level);
        mLevelTextView.setText("Normal");
        mDescriptionTextView = v.findViewById(R.id.et_description);
        if (mTicket!=null){
            mDescriptionTextView.setText(mTicket.getDescription());
        }

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext= context;
    }
}
