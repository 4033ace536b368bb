/*
 * Lets the user pick a new ticket status and type a reply message in a bottom sheet, then hands
 * both to the host activity through reloadReply. The host must implement
 * ReplyActivityCommunicator, and pressing send does not dismiss the sheet here.
 */
package com.rennotia.blaisys.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Spin;
import com.rennotia.blaisys.data.SpinAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class TicketReplyFragment extends BottomSheetDialogFragment {

    private Context mContext;
    private Spinner mStatusSpinner;
    private SpinnerAdapter mStatusSpinnerAdapter;

    private String mStatusId;
    private ReplyActivityCommunicator activityCommunicator;
    private EditText mMessageEditText;
    private Button mSendButton;

    public interface ReplyActivityCommunicator {
        void reloadReply(String statusId, String message);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement
        // ReplyActivityCommunicator.
        activityCommunicator = (TicketReplyFragment.ReplyActivityCommunicator) context;
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ticket_reply, container, false);

        mMessageEditText = v.findViewById(R.id.et_message);

        // Five slots with no placeholder, one for each name in ticket_status_name, with ids from 1
        // upward, so the first status starts out selected; a sixth name would throw
        // ArrayIndexOutOfBoundsException.
        Spin spins[] = new Spin[5];
        String[] status = getResources().getStringArray(R.array.ticket_status_name);
        for (int i=0; i<status.length; i++) {
            spins[i] = new Spin(String.valueOf(i+1), status[i]);
        }

        mStatusSpinner = v.findViewById(R.id.spi_ticket_status);
        mStatusSpinnerAdapter = new SpinAdapter(getContext(), android.R.layout.simple_spinner_item, spins);
        mStatusSpinner.setAdapter(mStatusSpinnerAdapter);
        mStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spin data = (Spin) mStatusSpinnerAdapter.getItem(position);
                // Keeps the id, unlike the filter sheet, which keeps the name; choosing the third
                // status gives "3".
                mStatusId = data.getId();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSendButton = v.findViewById(R.id.btn_send);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is passed as typed, untrimmed and possibly empty.
                activityCommunicator.reloadReply(mStatusId, mMessageEditText.getText().toString());
            }
        });

        return v;
    }

}
