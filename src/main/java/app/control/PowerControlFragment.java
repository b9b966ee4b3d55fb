/*
 * Shows four power buttons and asks for confirmation before sending the matching command.
 * onCreateView creates one CommandSender and makes this fragment the click handler for all four
 * buttons. onClick sets the sender's message for the tapped button, then shows a dialog with that
 * button's question and OK label. PowerConfirmListener sends whatever message the sender holds
 * when OK is pressed, so a later tap replaces the pending command.
 */
package app.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.velretec.valleza.R;

import app.network.CommandSender;

public class PowerControlFragment extends Fragment
        implements View.OnClickListener {
    /**
     * Shared with PowerConfirmListener, which reads its udp and bluetooth senders.
     */
    public CommandSender sender;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_power_control, container, false);
        View ibExit = null,
                ibOff = null,
                ibRestart = null,
                ibSleep = null;

        // Инициализация отправителя команд для ПК
        sender = new CommandSender();

        // Инициализация объектов для кнопок управления
        ibExit = root.findViewById(R.id.btn_power_exit);
        ibExit.setOnClickListener(this);
        ibOff = root.findViewById(R.id.btn_power_off);
        ibOff.setOnClickListener(this);
        ibRestart = root.findViewById(R.id.btn_power_restart);
        ibRestart.setOnClickListener(this);
        ibSleep = root.findViewById(R.id.btn_power_sleep);
        ibSleep.setOnClickListener(this);
        return root;
    }

    @Override
    public final void onClick(View view) {
        String message1 = "",
                message2 = "OK",
                command = "";
        int viewId = view.getId();

        // Each case picks the question text, the OK label and a command from Crypto.buildCommand
        // with a per-action code, then gives the command to sender.setMessage before the dialog
        // opens. An id matching no case leaves the question empty and the label "OK", and the
        // sender keeps its earlier message.
        switch (viewId) {
            case R.id.btn_power_exit:
                message1 = getResources().
                        getString(R.string.dialog_question_value_logoff);
                message2 = getResources().
                        getString(R.string.dialog_question_positive_logoff);
                command = Crypto.buildCommand("12");
                sender.setMessage(command);
                break;
            case R.id.btn_power_off:
                message1 = getResources().
                        getString(R.string.dialog_question_value_shutdown);
                message2 = getResources().
                        getString(R.string.dialog_question_positive_shutdown);
                command = Crypto.buildCommand("10");
                sender.setMessage(command);
                break;
            case R.id.btn_power_restart:
                message1 = getResources().
                        getString(R.string.dialog_question_value_restart);
                message2 = getResources().
                        getString(R.string.dialog_question_positive_restart);
                command = Crypto.buildCommand("13");
                sender.setMessage(command);
                break;
            case R.id.btn_power_sleep:
                message1 = getResources().
                        getString(R.string.dialog_question_value_hibernation);
                message2 = getResources().
                        getString(R.string.dialog_question_positive_hibernation);
                command = Crypto.buildCommand("11");
                sender.setMessage(command);
                break;
        }

        LayoutInflater inflater = getLayoutInflater();
        // Falls back to an inflater from the context when the fragment returns none.
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }

        // Отображение диалогового окна с запросом на выполнение операции
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),
                android.R.style.Theme_Material_Light_Dialog);
        final View dialogRoot = inflater.
                inflate(R.layout.dialog_question,
                        null, false);
        final TextView tvQuestion = dialogRoot.findViewById(R.id.tv_message_question);

        tvQuestion.setText(message1);
        builder.setView(dialogRoot);

        // Обработка нажатия кнопки OK
        final PowerConfirmListener okListener = new PowerConfirmListener(
                this
        );
        // The OK label is action-specific; for example, the power-off button uses the shutdown
        // positive string.
        final CharSequence message22 = message2;
        builder.setPositiveButton(message22, okListener);

        // Обработка нажатия кнопки Отмена
        final CharSequence s = getResources().
                getText(R.string.dialog_question_negative_cancel);
        // Cancel only closes the dialog. The message already set on the sender stays until another
        // tap replaces it.
        final NoOpClickListener cancelListener = new NoOpClickListener();
        builder.setNegativeButton(s, cancelListener);
        builder.create().show();
    }
}
