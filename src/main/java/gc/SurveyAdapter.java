/*
 * Binds a RecyclerView of survey questions and stores each answer in public static arrays indexed
 * by question position, where other code reads them back. Each row inflates one layout that holds
 * every input kind, and onBindViewHolder shows only the widget for the row's type code "1" to "6":
 * a single-choice list, checkboxes, a number field, a text field, a date picker or a file-upload
 * button. The constructor must run before any bind, since it allocates the answer arrays and sets
 * the row count. The adapter reads and writes shared state in SurveyViewActivity (choiceOptions,
 * selectedCheckboxValues, optionItemHeight). Upload rows claim numbered slots 1 to 6, each with
 * its own index, label and picker request code.
 */
package gc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.gcs.R;
import com.pridevio.gcs.SurveyViewActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import network.NetworkChecker;
import sb.SurveyItem;

/**
 * Every answer and upload field is static, so values outlive row recycling and are visible without
 * an adapter reference, and building a new adapter replaces all of them at once.
 */
public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.SurveyViewHolder> {

    Context context;
    ArrayList<SurveyItem> surveyItems;
    /**
     * Holds the checkbox created last by the most recent multiple-choice bind; it is only written
     * during binding.
     */
    CheckBox lastCheckBox;
    /**
     * Reassigned to a fresh instance on every tap of a date view, so it always starts from the
     * current time.
     */
    Calendar calendar;
    /**
     * Together with month and dayOfMonth, keeps the last date picked in any row, with month stored
     * 1-based.
     */
    int year;
    int month;
    int dayOfMonth;
    /**
     * The last picked date as dd/MM/yyyy, the text shown in the date view.
     */
    String formattedDate;
    /**
     * The last picked date as yyyy-MM-dd, shared by all rows, so it reflects only the most recent
     * pick.
     */
    public static String selectedDate;
    /**
     * One slot per question. A single space " " means no answer, and the first bind of a row
     * writes it to that row's slots.
     */
    public static String choiceAnswers[],checkboxAnswers[], numberAnswers[], textAnswers[], dateAnswers[], fileAnswers[];
    /**
     * Options of the single-choice row bound last, used only to size that row's list height.
     */
    ArrayList optionList;
    /**
     * Checkbox texts per question, one column per option, where a single space marks an empty
     * column.
     */
    String [][] optionValues;
    /**
     * One label per upload slot; binding a slot's row replaces that slot's label with a new view
     * added to the row.
     */
    public static TextView uploadLabel1,uploadLabel2,uploadLabel3,uploadLabel4,uploadLabel5,uploadLabel6;
    /**
     * Indexed by checkbox id, which is the option column; every multiple-choice bind appends one "
     * " per option column, so the list keeps growing as rows are rebound.
     */
    public static ArrayList<String> checkedValues=new ArrayList<String>();
    /**
     * The place of the upload question being bound among the survey's upload questions: 1 for the
     * first one.
     */
    public static int fileUploadCount=0;
    /**
     * Position of the question that holds upload slot N, written when that slot's row binds; 0
     * until then.
     */
    public static int uploadIndex1=0;
    public static int uploadIndex2=0;
    public static int uploadIndex3=0;
    public static int uploadIndex4=0;
    public static int uploadIndex5=0;
    public static int uploadIndex6=0;
    /**
     * Row count taken from questionCount, kept static like the answers.
     */
    static int itemCount=0;

    /**
     * questionCount alone sets both the row count and the answer array sizes, whatever the size of
     * surveyitems; options supplies the checkbox texts per question.
     */
    public SurveyAdapter(Context context, ArrayList<SurveyItem> surveyitems,String filetype, String sa,String fa, int questionCount, String[][] options) {
        this.context = context;
        surveyItems =   surveyitems;
        // All answer arrays are sized questionCount. Binding a position beyond them throws
        // ArrayIndexOutOfBoundsException.
        choiceAnswers=new String[questionCount];
        checkboxAnswers=new String[questionCount];
        numberAnswers=new String[questionCount];
        textAnswers=new String[questionCount];
        dateAnswers=new String[questionCount];
        // One extra slot because an upload question also writes fileAnswers[position + 1]. For
        // example, 3 questions give length 4, so a last-row upload question at position 2 can write
        // index 3.
        fileAnswers=new String[questionCount+1];

        // getItemCount reports this value, so the RecyclerView asks for exactly questionCount
        // rows.
        itemCount=questionCount;
        optionValues=options;

        // Each label starts as a detached view so the fields are non-null before any upload row
        // binds.
        uploadLabel2=new TextView(this.context);
        uploadLabel3=new TextView(this.context);
        uploadLabel4=new TextView(this.context);
        uploadLabel5=new TextView(this.context);
        uploadLabel6=new TextView(this.context);
        uploadLabel1=new TextView(this.context);
    }

    @Override
    public int getItemCount() {
        // If this exceeds surveyItems.size(), binding the extra positions throws
        // IndexOutOfBoundsException from surveyItems.get.
        return itemCount;
    }

    /**
     * Toggles one option of a multiple-choice question; the button's id is its option column, used
     * to index both selectedCheckboxValues[position] and checkedValues.
     */
    View.OnClickListener checkBoxClickListener(final Button btn,final int position)
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("*************id******"+btn.getId() +" "+position);
                System.out.println("and text***"+btn.getText().toString());

                // The clicked text is recorded as the question's answer before the toggle test, so
                // it is written whether the click checks or unchecks the box.
                checkboxAnswers[position] = btn.getText().toString();
                Log.d("multicheckbox",checkboxAnswers[position]+position);
                // The stored selection decides the toggle: for "Red" at id 0, a stored " " differs
                // so "Red" is stored; a second click finds "Red" equal and resets it to " ".
                if (SurveyViewActivity.selectedCheckboxValues[position][btn.getId()].equals(checkboxAnswers[position])) {
                    // getId() is an int, so remove(int) drops the entry at that index and the add
                    // puts " " back there; the list length stays the same and only the entry at
                    // the id changes.
                    checkedValues.remove(btn.getId());
                    checkedValues.add(btn.getId(), " ");
                    SurveyViewActivity.selectedCheckboxValues[position][btn.getId()]=" ";
                } else {
                    // set needs id < checkedValues.size(), otherwise it throws
                    // IndexOutOfBoundsException; the bind appends entries for every column before
                    // the checkboxes get this listener.
                    checkedValues.set(btn.getId(), checkboxAnswers[position]);
                    SurveyViewActivity.selectedCheckboxValues[position][btn.getId()]=btn.getText().toString();
                }
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final SurveyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        Log.e("position", String.valueOf(position));
        String sid = surveyItems.get(position).getSurveyId();
        String sett = surveyItems.get(position).getQuestionType();
        String qst = surveyItems.get(position).getQuestion();
        String qid = surveyItems.get(position).getQuestionId();
        // Shows a 1-based number, so position 0 displays "1.".
        holder.titleNumView.setText((position + 1) + ".");
        holder.questionView.setText(qst);
        // Only a row's first bind blanks its answers; a later one, after scrolling, keeps them.
        boolean firstBind = choiceAnswers[position] == null;
        // The checkboxes or upload label that this row's views held for an earlier bind.
        holder.mainContainer.removeAllViews();
        // Type codes are compared as strings; a row whose type is not "1" to "6" matches no
        // branch, so its answers are never blanked and firstBind stays true on every later bind.
        if (sett.equals("1")) {
            //Single Choice Text box and Upload file-Hide
            optionList = surveyItems.get(position).getOptions();
            Log.e("surveyobjval", optionList.toString());
            holder.inputField.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            holder.uploadFileView.setVisibility(View.GONE);
            if (firstBind) {
                choiceAnswers[position] = " ";
                checkboxAnswers[position] = " ";
                numberAnswers[position] = " ";
                textAnswers[position] = " ";
                dateAnswers[position] = " ";
                fileAnswers[position] = " ";
            }
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // Makes the inner ListView tall enough for every option without its own scrolling, for
            // example 4 options at an item height of 120 give 480; the count comes from
            // getOptions, not from the filtered list below.
            layoutParams.height = SurveyViewActivity.optionItemHeight * optionList.size();
            holder.optionListView.setLayoutParams(layoutParams);

            // Keeps only non-blank option texts, so {"Yes", " ", "No"} becomes ["Yes", "No"].
            ArrayList optionones=new ArrayList();
            for(int l=0;l<SurveyViewActivity.choiceOptions[position].length;l++) {
                if (!SurveyViewActivity.choiceOptions[position][l].equals(" "))
                    optionones.add(SurveyViewActivity.choiceOptions[position][l]);
            }

            // A new option adapter is built on every bind and given the row position.
            SurveyOptionAdapter arrayAdapter=new SurveyOptionAdapter(context, R.layout.activity_surveyview_listitems, optionones,position);
            holder.optionListView.setAdapter(arrayAdapter);
            holder.optionListView.setVisibility(View.VISIBLE);
        }
        else if (sett.equals("2")) {
            // Multiple choice (checkboxes)
            if (firstBind) {
                choiceAnswers[position] = " ";
                checkboxAnswers[position] = " ";
                numberAnswers[position] = " ";
                textAnswers[position] = " ";
                dateAnswers[position] = " ";
                fileAnswers[position] = " ";
            }
            Log.e("singlesurveyobjval", surveyItems.get(position).getCheckboxOptions().toString() + position);
            CheckBox newCheckBox;
            // LinkedHashMap keeps insertion order, so checkboxes appear in option column order.
            LinkedHashMap<String, String> opt = new LinkedHashMap<>();
            // Empty columns get no checkbox, but their selection slot is still reset on the first
            // bind. For example, {"Red", " ", "Blue"} gives checkboxes with ids 0 and 2.
            for (int l1 = 0; l1 < optionValues[position].length; l1++) {
                if (!optionValues[position][l1].equals(" "))
                    opt.put(Integer.toString(l1), optionValues[position][l1]);
                if (firstBind)
                    SurveyViewActivity.selectedCheckboxValues[position][l1]=" ";
                // Appended on every bind, not only the first, which keeps checkedValues at least
                // as long as the largest column index used by a click.
                checkedValues.add(" ");
            }
            for (Map.Entry<String, String> entry : opt.entrySet()) {
                newCheckBox = new CheckBox(this.context);
                // The id is the option column parsed back from the map key, which is what the
                // click listener uses as its index.
                newCheckBox.setId(Integer.parseInt(entry.getKey().toString()));
                newCheckBox.setText(entry.getValue().toString());
                // Checked state is restored from selectedCheckboxValues, so a row scrolled back
                // into view shows its earlier choices.
                newCheckBox.setChecked(SurveyViewActivity.selectedCheckboxValues[position][newCheckBox.getId()].equals(entry.getValue()));
                lastCheckBox = newCheckBox;
                lastCheckBox.setOnClickListener(checkBoxClickListener(newCheckBox, position));
                holder.mainContainer.addView(lastCheckBox);
            }
            holder.mainContainer.setVisibility(View.VISIBLE);
            holder.inputField.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            holder.uploadFileView.setVisibility(View.GONE);
            holder.optionListView.setVisibility(View.GONE);
        }
        else if (sett.equals("3")) {
            //Number Details
            if (firstBind) {
                choiceAnswers[position] = " ";
                checkboxAnswers[position] = " ";
                numberAnswers[position] = " ";
                textAnswers[position] = " ";
                dateAnswers[position] = " ";
                fileAnswers[position] = " ";
            }
            // Limits the keyboard to digits for number questions.
            holder.inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The old watcher belongs to whatever position this holder showed before; removing it
            // before setText stops the restored text from overwriting that other position's
            // answer.
            holder.inputField.removeTextChangedListener(holder.inputWatcher);
            // trim turns the " " placeholder into an empty field.
            holder.inputField.setText(numberAnswers[position].trim());
            holder.inputField.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.GONE);
            holder.uploadFileView.setVisibility(View.GONE);
            holder.optionListView.setVisibility(View.GONE);
            // The watcher is kept in the holder so the next bind can remove it.
            holder.inputField.addTextChangedListener(holder.inputWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimmed, so a field cleared by the user stores "" rather than the " "
                    // placeholder.
                    String inputtxt = holder.inputField.getText().toString().trim();
                    numberAnswers[position] = inputtxt;
                    Log.e("inputsend_in_j", numberAnswers[position]);
                }
            });
            // setOnFocusChangeListener replaces any earlier listener, so unlike the watcher it
            // needs no removal; it also captures the text when focus changes.
            holder.inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    String inputtxt = holder.inputField.getText().toString().trim();
                    numberAnswers[position] = inputtxt;
                }
            });
        }
        //Text Details
        else if (sett.equals("4")) {
            if (firstBind) {
                choiceAnswers[position] = " ";
                checkboxAnswers[position] = " ";
                numberAnswers[position] = " ";
                textAnswers[position] = " ";
                dateAnswers[position] = " ";
                fileAnswers[position] = " ";
            }
            holder.dateView.setVisibility(View.GONE);
            holder.optionListView.setVisibility(View.GONE);
            holder.uploadFileView.setVisibility(View.GONE);
            holder.inputField.setVisibility(View.VISIBLE);
            // Text questions reuse the same field as number questions and only switch the input
            // type.
            holder.inputField.setInputType(InputType.TYPE_CLASS_TEXT);
            // Same reason as for number rows: the previous position's watcher must go before the
            // text is reset.
            holder.inputField.removeTextChangedListener(holder.inputWatcher);
            holder.inputField.setText(textAnswers[position].trim());
            holder.inputField.addTextChangedListener(holder.inputWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Trimmed like number answers, so leading and trailing spaces never reach
                    // textAnswers.
                    String inputtxt = holder.inputField.getText().toString().trim();
                    textAnswers[position] = inputtxt;
                    Log.e("inputsend_in_j", textAnswers[position]);
                }
            });
            holder.inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus changes write the same trimmed value the watcher writes.
                    String inputtxt = holder.inputField.getText().toString().trim();
                    textAnswers[position] = inputtxt;
                }
            });
        }
        //Date Details
        else if (sett.equals("5")) {
            if (firstBind) {
                choiceAnswers[position] = " ";
                checkboxAnswers[position] = " ";
                numberAnswers[position] = " ";
                textAnswers[position] = " ";
                dateAnswers[position] = " ";
                fileAnswers[position] = " ";
            }
            // The date view's click listener is attached after all branches, so this branch only
            // handles visibility.
            holder.dateView.setVisibility(View.VISIBLE);
            holder.inputField.setVisibility(View.GONE);
            holder.uploadFileView.setVisibility(View.GONE);
            holder.optionListView.setVisibility(View.GONE);
        }
        //File upload
        else if (sett.equals("6")) {
            if (firstBind) {
                choiceAnswers[position] = " ";
                checkboxAnswers[position] = " ";
                numberAnswers[position] = " ";
                textAnswers[position] = " ";
                dateAnswers[position] = " ";
                fileAnswers[position] = " ";
                // The next position's file slot is blanked as well; the constructor's extra slot
                // keeps this in bounds for the last question.
                fileAnswers[position+1] = " ";
            }

            // Each upload question gets its own label, index and request code, in question order
            fileUploadCount=0;
            // Counts upload questions at or before this position, for example types ["6", "3",
            // "6"] give 2 at position 2, so that row takes slot 2.
            for (int u = 0; u <= position; u++) {
                if (surveyItems.get(u).getQuestionType().equals("6"))
                    fileUploadCount+=1;
            }
            // Upload questions take slots in question order. Counts 2 to 6 map to slots 2 to 6, and
            // everything else goes to slot 1 in the last branch. The slot number is also the
            // request code, which lets the activity result be matched to uploadIndexN and
            // uploadLabelN.
            if(fileUploadCount==2)
            {
                // Slot 2 shows the upload button with its own label under it; mainContainer was
                // emptied at the start of the bind, so the row holds one label.
                holder.mainContainer.setVisibility(View.VISIBLE);
                holder.uploadFileView.setVisibility(View.VISIBLE);
                // Records which question owns slot 2.
                uploadIndex2=position;
                // A new label is created on each bind of this row, replacing the one held in
                // uploadLabel2.
                uploadLabel2=new TextView(this.context);
                uploadLabel2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                uploadLabel2.setText("No File");
                uploadLabel2.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                uploadLabel2.setGravity(4);
                holder.mainContainer.addView(uploadLabel2);

                // Open file browser
                holder.uploadFileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetworkChecker networkcheck = new NetworkChecker(context);
                        // With no connection, the picker is not opened and only a toast is shown.
                        if(networkcheck.isConnected())
                        {
                            // Open File Storage
                            if (ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("*/*");
                                ((Activity) (v.getContext())).startActivityForResult(intent, 2);
                            }
                            else{
                                if (ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {return;}
                                ActivityCompat.shouldShowRequestPermissionRationale((Activity)(v.getContext()), Manifest.permission.READ_EXTERNAL_STORAGE);
                                // Every slot requests the permission with code 123, so that
                                // request alone does not say which slot asked; this tap ends
                                // without opening the picker.
                                ActivityCompat.requestPermissions((Activity)(v.getContext()), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},123);
                            }
                        }
                        else
                        {
                            // The application context is used for the toast.
                            Toast.makeText(context.getApplicationContext(), "Please Check your internet connection",Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            else if(fileUploadCount==3)
            {
                holder.mainContainer.setVisibility(View.VISIBLE);
                holder.uploadFileView.setVisibility(View.VISIBLE);
                // Slot 3 follows slot 2 exactly, with request code 3.
                uploadIndex3=position;
                uploadLabel3=new TextView(this.context);
                uploadLabel3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                uploadLabel3.setText("No File");
                uploadLabel3.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                uploadLabel3.setGravity(4);
                holder.mainContainer.addView(uploadLabel3);

                // Open file browser
                holder.uploadFileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        NetworkChecker networkcheck = new NetworkChecker(context);
                        if(networkcheck.isConnected())
                        {
                            // Open File Storage
                            if (ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("*/*");
                                ((Activity) (v.getContext())).startActivityForResult(intent, 3);
                            }
                            else{
                                if (ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {return;}
                                ActivityCompat.shouldShowRequestPermissionRationale((Activity)(v.getContext()), Manifest.permission.READ_EXTERNAL_STORAGE);
                                ActivityCompat.requestPermissions((Activity)(v.getContext()), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},123);
                            }
                        }
                        else
                        {
                            Toast.makeText(context.getApplicationContext(), "Please Check your internet connection",Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            else if(fileUploadCount==4)
            {
                holder.mainContainer.setVisibility(View.VISIBLE);
                holder.uploadFileView.setVisibility(View.VISIBLE);
                // Slot 4 follows slot 2 exactly, with request code 4.
                uploadIndex4=position;
                uploadLabel4=new TextView(this.context);
                uploadLabel4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                uploadLabel4.setText("No File");
                uploadLabel4.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                uploadLabel4.setGravity(4);
                holder.mainContainer.addView(uploadLabel4);

                // Open file browser
                holder.uploadFileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        NetworkChecker networkcheck = new NetworkChecker(context);
                        if(networkcheck.isConnected())
                        {
                            // Open File Storage
                            if (ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("*/*");
                                ((Activity) (v.getContext())).startActivityForResult(intent, 4);
                            }
                            else{
                                if (ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {return;}
                                ActivityCompat.shouldShowRequestPermissionRationale((Activity)(v.getContext()), Manifest.permission.READ_EXTERNAL_STORAGE);
                                ActivityCompat.requestPermissions((Activity)(v.getContext()), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},123);
                            }
                        }
                        else
                        {
                            Toast.makeText(context.getApplicationContext(), "Please Check your internet connection",Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            else if(fileUploadCount==5)
            {
                holder.mainContainer.setVisibility(View.VISIBLE);
                holder.uploadFileView.setVisibility(View.VISIBLE);
                // Slot 5 follows slot 2 exactly, with request code 5.
                uploadIndex5=position;
                uploadLabel5=new TextView(this.context);
                uploadLabel5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                uploadLabel5.setText("No File");
                uploadLabel5.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                uploadLabel5.setGravity(4);
                holder.mainContainer.addView(uploadLabel5);

                // Open file browser
                holder.uploadFileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetworkChecker networkcheck = new NetworkChecker(context);
                        if(networkcheck.isConnected())
                        {
                            // Open File Storage
                            if (ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("*/*");
                                ((Activity) (v.getContext())).startActivityForResult(intent, 5);
                            }
                            else{
                                if (ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {return;}
                                ActivityCompat.shouldShowRequestPermissionRationale((Activity)(v.getContext()), Manifest.permission.READ_EXTERNAL_STORAGE);
                                ActivityCompat.requestPermissions((Activity)(v.getContext()), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},123);
                            }
                        }
                        else
                        {
                            Toast.makeText(context.getApplicationContext(), "Please Check your internet connection",Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            else if(fileUploadCount==6)
            {
                holder.mainContainer.setVisibility(View.VISIBLE);
                holder.uploadFileView.setVisibility(View.VISIBLE);
                // Slot 6 follows slot 2 exactly, with request code 6.
                uploadIndex6=position;
                uploadLabel6=new TextView(this.context);
                uploadLabel6.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                uploadLabel6.setText("No File");
                uploadLabel6.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                uploadLabel6.setGravity(4);
                holder.mainContainer.addView(uploadLabel6);

                // Open file browser
                holder.uploadFileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        NetworkChecker networkcheck = new NetworkChecker(context);
                        if(networkcheck.isConnected())
                        {
                            // Open File Storage
                            if (ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("*/*");
                                ((Activity) (v.getContext())).startActivityForResult(intent, 6);
                            }
                            else{
                                if (ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {return;}
                                ActivityCompat.shouldShowRequestPermissionRationale((Activity)(v.getContext()), Manifest.permission.READ_EXTERNAL_STORAGE);
                                ActivityCompat.requestPermissions((Activity)(v.getContext()), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},123);
                            }
                        }
                        else
                        {
                            Toast.makeText(context.getApplicationContext(), "Please Check your internet connection",Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            else
            {
                //Upload file
                holder.uploadFileAltView.setVisibility(View.GONE);
                // Count 1, and any count above 6, lands here, so a seventh upload question also
                // takes slot 1; only this branch hides uploadFileAltView.
                holder.mainContainer.setVisibility(View.VISIBLE);
                holder.uploadFileView.setVisibility(View.VISIBLE);
                // Slot 1 uses request code 1 for the picker.
                uploadIndex1=position;
                uploadLabel1=new TextView(this.context);
                uploadLabel1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                uploadLabel1.setText("No File");
                uploadLabel1.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                uploadLabel1.setGravity(4);
                holder.mainContainer.addView(uploadLabel1);

                // Open file browser
                holder.uploadFileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        NetworkChecker networkcheck = new NetworkChecker(context);
                        if(networkcheck.isConnected())
                        {
                            // Open File Storage
                            if (ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("*/*");
                                ((Activity) (v.getContext())).startActivityForResult(intent, 1);
                            }
                            else{
                                if (ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {return;}
                                ActivityCompat.shouldShowRequestPermissionRationale((Activity)(v.getContext()), Manifest.permission.READ_EXTERNAL_STORAGE);
                                ActivityCompat.requestPermissions((Activity)(v.getContext()), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},123);
                            }
                        }
                        else
                        {
                            Toast.makeText(context.getApplicationContext(), "Please Check your internet connection",Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            // Applied after every slot branch, so all upload rows end with the same visibility
            // whichever slot they took.
            holder.inputField.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            holder.optionListView.setVisibility(View.GONE);
            holder.mainContainer.setVisibility(View.VISIBLE);
            holder.uploadFileView.setVisibility(View.VISIBLE);
        }

        //Date select
        holder.dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens at today's date, not at the row's saved answer.
                calendar = Calendar.getInstance();
                // These locals shadow the fields; the fields are set only in onDateSet.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // The dialog takes its context from the root view of the tapped view.
                DatePickerDialog datePickerDialog = new DatePickerDialog(v.getRootView().getContext(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are 0-based, so month index 2 is stored as 3.
                        SurveyAdapter.this.month=monthOfYear + 1;
                        SurveyAdapter.this.year =year;
                        SurveyAdapter.this.dayOfMonth=dayOfMonth;
                        String dm =""+SurveyAdapter.this.dayOfMonth;
                        String mn=""+SurveyAdapter.this.month;
                        // Pads to two digits, so month 3 and day 5 become "03" and "05".
                        if(SurveyAdapter.this.month<10)
                        {
                            mn = "0" + SurveyAdapter.this.month;
                        }
                        if(SurveyAdapter.this.dayOfMonth<10)
                        {
                            dm="0"+SurveyAdapter.this.dayOfMonth;

                        }
                        // The display form is day first, while the stored answer below is year
                        // first, for example "05/03/…" against "…-03-05".
                        formattedDate = dm+ "/" + mn + "/" +SurveyAdapter.this.year;
                        selectedDate=SurveyAdapter.this.year+"-"+mn+"-"+dm;
                        holder.dateView.setText(formattedDate);
                        // Each row's closure captures its own position, so the picked date goes to
                        // the row that was tapped.
                        dateAnswers[position] = selectedDate.trim();
                    }
                }, year, month, day);
                datePickerDialog.show();

            }
        });
    }

    @NonNull
    @Override
    public SurveyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View cardView = layoutInflater.inflate(R.layout.activity_surveyadapterview, parent, false);
        return new SurveyViewHolder(cardView);
    }

    /**
     * Holds the views of one question row.
     */
    public static class SurveyViewHolder extends RecyclerView.ViewHolder {

        /**
         * dateView doubles as the tap target and as the display of the picked date.
         */
        TextView titleNumView, questionView,dateView;
        /**
         * uploadFileView opens the picker; uploadFileAltView is hidden in slot 1 rows only.
         */
        public TextView uploadFileView,uploadFileAltView;
        /**
         * Shared by number and text questions, which differ only in input type and target array.
         */
        EditText inputField;
        /** The watcher that this row's input field has, taken off when the row is bound again. */
        TextWatcher inputWatcher;
        /**
         * Used only by single-choice rows; its height is set explicitly at bind time.
         */
        ListView optionListView;
        /**
         * Emptied at the start of each bind, then filled with checkboxes or an upload label.
         */
        public LinearLayout mainContainer;

        public SurveyViewHolder(@NonNull View itemView) {
            super(itemView);
            titleNumView = itemView.findViewById(R.id.titlenum);
            questionView = itemView.findViewById(R.id.questxt);
            inputField = itemView.findViewById(R.id.enterinputvalue);
            uploadFileView = itemView.findViewById(R.id.uploadfile);
            uploadFileAltView = itemView.findViewById(R.id.uploadfile1);
            dateView = itemView.findViewById(R.id.dateselection);
            mainContainer = itemView.findViewById(R.id.linearMain);
            optionListView = itemView.findViewById(R.id.list_item);
        }
    }

}
