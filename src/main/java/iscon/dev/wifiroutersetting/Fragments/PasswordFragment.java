/*
 * Builds random passwords from the user's checkbox choices and lets the user copy them.
 * onCreateView inflates the form and getTheViews binds the widgets. Clicks on the generate button
 * or the three copy labels arrive at onClick. conditions turns the selected language and the
 * checked boxes into one character pool, or into the sentinel NULL when nothing is checked.
 * generatePassword draws from that pool and wraps the result in the optional start and end text.
 * The stringBuilder and finalCondition fields are shared and rewritten on each click, and
 * selectedLanguage must be set by the spinner before either button is pressed.
 */
package iscon.dev.wifiroutersetting.Fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import iscon.dev.wifiroutersetting.R;

import org.apache.commons.lang3.RandomStringUtils;

import java.security.SecureRandom;

public class PasswordFragment extends Fragment implements View.OnClickListener {
    Spinner languages_spinner;
    EditText passwordLength;
    CheckBox numbersCheckBox;
    CheckBox upperCaseCheckBox;
    CheckBox lowerCaseCheckBox;
    CheckBox startWithCheckBox;
    EditText startWithEditText;
    CheckBox endsWithCheckBox;
    EditText endsWithEditText;
    CheckBox specialCharactersCheckBox;
    TextView generateButton;

    TextView password1;
    TextView password2;
    TextView password3;

    TextView copyPassword_1;
    TextView copyPassword_2;
    TextView copyPassword_3;

    LinearLayout password_1_layout;
    LinearLayout password_2_layout;
    LinearLayout password_3_layout;

    Activity activity;

    final long AD_INTERVAL = 120000; //(2*60 sec)

    /**
     * The spinner shows this same array, so the selected item text compares equal to these entries
     * inside conditions.
     */
    private String[] languages = {"English", "Russian", "Turkish", "Arabic", "Hebrew"};
    String selectedLanguage;

    /**
     * Reused by conditions, which empties it at the start of every call so pools from earlier
     * clicks do not pile up.
     */
    StringBuilder stringBuilder = new StringBuilder();
    String finalCondition;

    /**
     * Returned by conditions when no character box is checked; callers compare against it to show
     * the please-select message instead of generating.
     */
    static final String NULL ="null";

    // Cryptographically strong source for generated passwords
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    public PasswordFragment() {
    }

    /**
     * Puts the form back to its first state: empty fields, all six boxes unchecked, the original
     * button label, and the placeholder text in all three password views. Only checked boxes are
     * toggled, so each one ends unchecked. Unchecking the start and end boxes also fires the
     * listeners set in getTheViews, which clear their text again.
     */
    private void clearEverything()
    {
        passwordLength.setText("");
        startWithEditText.setText("");
        endsWithEditText.setText("");
        if (numbersCheckBox.isChecked())
            numbersCheckBox.toggle();
        if (upperCaseCheckBox.isChecked())
            upperCaseCheckBox.toggle();
        if (lowerCaseCheckBox.isChecked())
            lowerCaseCheckBox.toggle();

        if (startWithCheckBox.isChecked())
            startWithCheckBox.toggle();
        if (endsWithCheckBox.isChecked())
            endsWithCheckBox.toggle();
        if (specialCharactersCheckBox.isChecked())
            specialCharactersCheckBox.toggle();

        generateButton.setText(getString(R.string.generate_password_button));

        String emptyPass=getString(R.string.empty_password_text);
        password1.setText(emptyPass);
        password2.setText(emptyPass);
        password3.setText(emptyPass);
    }

    /**
     * Builds the pool in a fixed order: digits, upper-case letters, lower-case letters, then
     * special characters. For example, English with numbers and upper case checked gives the 10
     * digits followed by the 26 capitals, 36 characters in all. Repeated characters stay in the
     * pool, so they are drawn more often.
     */
    @NonNull
    private String conditions(String language) {
        if (stringBuilder.length()>0)
            stringBuilder.setLength(0);
        String alphabetsUpperCase = null;
        String alphabetsLowerCase = null;
        String specialKeywords = "\" !\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~\"";

        // 0 == English(default value) , 1 == Russian, 2 == Turkish, 3 == Arabic, 4 == Hebrew
        if (language.equals(languages[0])) {
            alphabetsUpperCase = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            alphabetsLowerCase = "abcdefghijklmnopqrstuvwxyz";
        } else if (language.equals(languages[1])) {
            alphabetsUpperCase = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
            alphabetsLowerCase = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя";
        } else if (language.equals(languages[2])) {
            alphabetsUpperCase = "ABCÇDEFGĞHIİJKLMNOÖPRSŞTUÜVYZ";
            alphabetsLowerCase = "abcçdefgğhıijklmnoöprsştuüvyz";
        } else if (language.equals(languages[3])) {
            // Arabic and Hebrew use the same string for both cases, so checking both boxes puts
            // each of those letters into the pool twice.
            alphabetsUpperCase = "\u064a\u0648\u0647\u0634\u0633\u0642\u0641\u063a\u0639\u0636\u0635\u0646\u0645\u0644\u0643\u0638\u0637\u0632\u0631\u0630\u062f\u062e\u062d\u062c\u062b\u062a\u0628\u0627";
            alphabetsLowerCase = "\u064a\u0648\u0647\u0634\u0633\u0642\u0641\u063a\u0639\u0636\u0635\u0646\u0645\u0644\u0643\u0638\u0637\u0632\u0631\u0630\u062f\u062e\u062d\u062c\u062b\u062a\u0628\u0627";
        } else if (language.equals(languages[4])) {
            alphabetsUpperCase = "\u05d6\u05d5\u05d4\u05d3\u05d2\u05d1\u05d0\u05d7\u05d8\u05d9\u05da\u05db\u05dc\u05dd\u05e4\u05e3\u05e2\u05e1\u05e0\u05df\u05de\u05e5\u05e6\u05e7\u05e8\u05e9\u05ea\u05f0";
            alphabetsLowerCase = "\u05d6\u05d5\u05d4\u05d3\u05d2\u05d1\u05d0\u05d7\u05d8\u05d9\u05da\u05db\u05dc\u05dd\u05e4\u05e3\u05e2\u05e1\u05e0\u05df\u05de\u05e5\u05e6\u05e7\u05e8\u05e9\u05ea\u05f0";
        }

        // The sentinel goes in only when none of the four boxes is checked, so it never ends up in
        // a pool that characters are drawn from.
        if (numbersCheckBox.isChecked() || upperCaseCheckBox.isChecked() || lowerCaseCheckBox.isChecked() || specialCharactersCheckBox.isChecked()) {
            if (numbersCheckBox.isChecked())
                stringBuilder.append("1234567890");
        }
        else
            stringBuilder.append(NULL);

        if (upperCaseCheckBox.isChecked())
            stringBuilder.append(alphabetsUpperCase);
        if (lowerCaseCheckBox.isChecked())
            stringBuilder.append(alphabetsLowerCase);
        if (specialCharactersCheckBox.isChecked())
            stringBuilder.append(specialKeywords);

        return stringBuilder.toString();
    }

    /**
     * Copies the text shown in the given view, but only after the same checks that generating
     * makes: at least one character box is checked and the length field is not empty. Otherwise
     * the please-select message is shown.
     */
    private void copyToClipBoard(TextView passwordTextView) {
        String pleaseSelect=getString(R.string.pleaseSelectMsg);
        String selectedToClipboard=getString(R.string.copiedToClipboard);
        finalCondition = conditions(selectedLanguage);
        if (!finalCondition.equals(NULL)  && !passwordLength.getText().toString().equals("")) {
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Copy Password", passwordTextView.getText().toString());
            // If getSystemService returns null, nothing is copied and no toast appears.
            if (clipboardManager!=null && clipData!=null) {
                clipboardManager.setPrimaryClip(clipData);
                makeToast(selectedToClipboard);
            }
        } else
            makeToast(pleaseSelect);
    }

    /**
     * The affix lengths come from the space-stripped fields of the checked boxes and are taken out
     * of the requested length. For example, length 12 with start "ab" and end "xyz" gives
     * 12-2-3 = 7 random characters and 12 in total.
     */
    private String generatePassword(String languageCondition) {
        String pleaseSelect=getString(R.string.pleaseSelectMsg);

        // Spaces are removed from the affixes before their lengths count, and an unchecked box
        // gives an empty affix of length 0.
        String startWith = startWithCheckBox.isChecked() ? startWithEditText.getText().toString().replaceAll(" ", "") : "";
        int startWithLength = startWith.length();
        String endsWith = endsWithCheckBox.isChecked() ? endsWithEditText.getText().toString().replaceAll(" ", "") : "";
        int endsWithLength = endsWith.length();

        String password;
        int length = 0;
        char[] allowedChars = languageCondition.toCharArray();

        // Text that is no decimal int once spaces are removed counts as length 0.
        String edittextLength = passwordLength.getText().toString().replaceAll(" ", "");
        int requestedLength;
        try {
            requestedLength = Integer.parseInt(edittextLength);
        } catch (NumberFormatException e) {
            requestedLength = 0;
        }
        // For lengths 0 and 1, including text that failed to parse, the message is shown and
        // length stays 0. The random part is then empty and only the affixes are returned.
        if (requestedLength <= 1)
            makeToast(pleaseSelect);
        else {
            length = requestedLength - startWithLength - endsWithLength;
            // When the affixes fill the whole request, their lengths are added instead of taken
            // out. For example, length 4 with start "ab" and end "xyz" gives 4-2-3 = -1, then
            // 4+2+3 = 9 random characters and 14 in total.
            if (length < 1)
                length = requestedLength + startWithLength + endsWithLength;
        }
        // Picks length characters by index over the whole pool using the shared SecureRandom. The
        // two false flags mean no letter or digit filter is applied to the given array.
        password = RandomStringUtils.random(length, 0, allowedChars.length, false, false, allowedChars, SECURE_RANDOM);
        if (startWithCheckBox.isChecked()) {
            // The raw field is tested here, so a field holding only spaces still passes and adds
            // the empty stripped affix.
            if (!startWithEditText.getText().toString().equals(""))
                password = startWith + password;
        }
        if (endsWithCheckBox.isChecked()) {
            if (!endsWithEditText.getText().toString().equals(""))
                password = password + endsWith;
        }
        return password;
    }


    /**
     * Binds every widget from the inflated layout, and it must run before any other method touches
     * these fields. Unchecking the start or end box empties its text field, so an affix typed
     * earlier does not stay behind.
     */
    private void getTheViews(View view) {

        languages_spinner = view.findViewById(R.id.languages_spinner);
        passwordLength = view.findViewById(R.id.password_length);
        numbersCheckBox = view.findViewById(R.id.numbersCheckBox);
        upperCaseCheckBox = view.findViewById(R.id.upperCaseCheckBox);
        lowerCaseCheckBox = view.findViewById(R.id.lowerCaseCheckBox);
        startWithCheckBox = view.findViewById(R.id.startWithCheckBox);
        startWithEditText = view.findViewById(R.id.startWithEditText);
        endsWithCheckBox = view.findViewById(R.id.endsWithCheckBox);
        endsWithEditText = view.findViewById(R.id.endsWithEditText);
        specialCharactersCheckBox = view.findViewById(R.id.specialCharactersCheckBox);
        generateButton = view.findViewById(R.id.generateButton);

        password1 = view.findViewById(R.id.password1);
        password2 = view.findViewById(R.id.password2);
        password3 = view.findViewById(R.id.password3);

        copyPassword_1 = view.findViewById(R.id.copyPassword_1);
        copyPassword_2 = view.findViewById(R.id.copyPassword_2);
        copyPassword_3 = view.findViewById(R.id.copyPassword_3);

        password_1_layout = view.findViewById(R.id.password_1_layout);
        password_2_layout = view.findViewById(R.id.password_2_layout);
        password_3_layout = view.findViewById(R.id.password_3_layout);

        startWithCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    startWithEditText.setText("");
                }
            }
        });
        endsWithCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    endsWithEditText.setText("");
                }
            }
        });
    }

    private void makeToast(String toast) {
        Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each copy label copies its matching password view. The generate button recomputes the pool
     * and shows the message when no box is checked or the length field is empty. Otherwise it
     * relabels the button, reveals the three result rows and fills each row with its own separate
     * draw.
     */
    @Override
    public void onClick(View v) {
        String pleaseSelect=getString(R.string.pleaseSelectMsg);
        String regenerate=getString(R.string.re_generate_password_button);
        switch (v.getId()) {
            case R.id.copyPassword_1:
                copyToClipBoard(password1);
                break;
            case R.id.copyPassword_2:
                copyToClipBoard(password2);
                break;
            case R.id.copyPassword_3:
                copyToClipBoard(password3);
                break;
            case R.id.generateButton:
                finalCondition = conditions(selectedLanguage);
                if (finalCondition.equals(NULL) || passwordLength.getText().toString().equals(""))
                    makeToast(pleaseSelect);
                else {
                    generateButton.setText(regenerate);
                    password_1_layout.setVisibility(View.VISIBLE);
                    password_2_layout.setVisibility(View.VISIBLE);
                    password_3_layout.setVisibility(View.VISIBLE);

                    password1.setText(generatePassword(finalCondition));
                    password2.setText(generatePassword(finalCondition));
                    password3.setText(generatePassword(finalCondition));
                }
                break;
        }
    }

    /**
     * Inflates the form, binds the views, keeps the host activity for the clipboard lookup and
     * fills the spinner from languages. Selecting an entry stores its text in selectedLanguage.
     * This fragment receives the generate and copy clicks itself.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.password_activity, container, false);
        getTheViews(v);
        activity = getActivity();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, languages);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languages_spinner.setAdapter(dataAdapter);
        languages_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedLanguage=parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        generateButton.setOnClickListener(this);
        copyPassword_1.setOnClickListener(this);
        copyPassword_2.setOnClickListener(this);
        copyPassword_3.setOnClickListener(this);
        return v;
    }

    /**
     * The refresh item resets the screen, and any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.refresh_btn_favorite:
                refreshFragment();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Detaching and reattaching rebuilds the fragment's view through onCreateView, and
     * clearEverything resets the form fields that are held at this moment. Without a fragment
     * manager, nothing is reset.
     */
    public void refreshFragment() {
        FragmentManager fragmentManager=getFragmentManager();
        if (fragmentManager!=null) {
            fragmentManager.beginTransaction().detach(this).attach(this).commit();
            clearEverything();
        }
    }
}
