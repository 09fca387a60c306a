package com.beldetor.MindShift.common.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.adapters.SymptomPickerAdapter
import kotlinx.android.synthetic.main.dialog_symptom_picker.*

/**
 * Dialog that lets the user toggle the [symptoms] and passes the result to [saveListener] on save.
 */
class SymptomPickerDialog(
    context: Context,
    private val symptoms: ArrayList<Pair<String, Boolean>>,
    private val saveListener: (ArrayList<Pair<String, Boolean>>) -> Unit
) : Dialog(context, R.style.SymptomsDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_symptom_picker)
        // The picker fills the whole screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setupCloseBtn()
        setupSaveBtn()
        populateList(symptoms)
    }

    private fun setupCloseBtn() { symptomsPickerCancelBtn.setOnClickListener { dismiss() } }

    private fun setupSaveBtn() {
        saveBtn.setOnClickListener {
            // Hands back the caller's own list instance, with every toggle already written into
            // it. Cancelling does not undo toggles made before it.
            saveListener(symptoms)
            dismiss()
        }
    }

    private fun populateList(symptoms: ArrayList<Pair<String, Boolean>>) {
        symptomsPickerRv.run {
            layoutManager = LinearLayoutManager(context)
            // The adapter reports each toggled item, and updateListItem writes it back into the
            // shared list right away.
            adapter = SymptomPickerAdapter(symptoms) { item -> updateListItem(item) }
        }
    }

    /**
     * Synchronously sets the local [symptoms] list item values based on the updated [symptom]
     * of the selected [ViewHolder] mutated in the layout recycler view.
     */
    private fun updateListItem(symptom: Pair<String, Boolean>) {
        // Entries are matched by name. Only the first match is replaced, and a name not in the
        // list is ignored. Pair is immutable, so ("Headache", false) is swapped for ("Headache",
        // true) rather than changed in place.
        symptoms.indexOfFirst { it.first == symptom.first }.takeIf { it >= 0 }?.let { index ->
            symptoms[index] = symptom
        }
    }
}
