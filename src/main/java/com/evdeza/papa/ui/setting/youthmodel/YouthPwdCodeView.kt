/*
 * A four-digit code input built from a hidden EditText and four TextViews. Each change to the edit
 * field is moved into the codes list and the field is emptied, and a delete key press removes the
 * last entry. Every change redraws the four digit views and then notifies the listener. The
 * listener gets the joined code once four entries exist and onCodeIncomplete otherwise. clear
 * resets the list through the same redraw and notify path.
 */
package com.evdeza.papa.ui.setting.youthmodel

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.evdeza.papa.R

class YouthPwdCodeView: RelativeLayout {
    private lateinit var inputEdit:EditText
    /**
     * Entries in input order, never more than four; each entry is the text the edit field held
     * after one change, usually a single character.
     */
    private val codes: ArrayList<String> = ArrayList<String>()
    private lateinit var context: Context

    private lateinit var digit1View:TextView
    private lateinit var digit2View:TextView
    private lateinit var digit3View:TextView
    private lateinit var digit4View:TextView

    private var inputMethodManager: InputMethodManager? = null

    private var inputListener: InputListener? = null


    /**
     * Called after every change: onCodeEntered with the joined code when four entries exist, and
     * onCodeIncomplete for zero to three entries.
     */
    interface InputListener {
        fun onCodeIncomplete()
        fun onCodeEntered(code: String)
    }

    constructor(context: Context) : super(context)  {
        this.context = context
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)  {
        this.context = context
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        this.context = context
        initViews()
    }

    /**
     * Every constructor calls this, so the views and listeners are set up however the view is
     * created.
     */
    private fun initViews(){
        inputMethodManager = getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view: View = LayoutInflater.from(getContext()).inflate(R.layout.youth_pwd_code_layout, this)
        digit1View = view.findViewById(R.id.tv_code1)
        digit2View = view.findViewById(R.id.tv_code2)
        digit3View = view.findViewById(R.id.tv_code3)
        digit4View = view.findViewById(R.id.tv_code4)

        inputEdit = view.findViewById(R.id.et_code)
        inputEdit.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // each typed character is moved into codes and the hidden edit field is emptied again
                if(s != null && s.length>0){
                    // Emptying the field fires this watcher again with empty text, which the
                    // length check ignores.
                    inputEdit.setText("")
                    // Input past four entries is dropped, but the field is still emptied, so a
                    // fifth digit simply vanishes.
                    if(codes.size<4) {
                        codes.add(s.toString())
                        updateDigits()
                    }
                }
            }
        })
        inputEdit.setOnKeyListener(object:OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only the key-down of delete removes an entry. With the list empty it returns
                // false, leaving the event to default handling.
                if(keyCode == KeyEvent.KEYCODE_DEL){
                    if (event!!.action == KeyEvent.ACTION_DOWN) {
                        if(codes.size>0){
                            codes.removeAt(codes.size - 1)
                            updateDigits()
                            return true
                        }
                    }
                }
                return false
            }
        })
    }

    /**
     * Empties all four digit views and tells the listener the code is incomplete.
     */
    fun clear(){
        codes.clear()
        updateDigits()
    }

    /**
     * Slots past the list size are blanked; for example, entries 1 and 2 show as 1, 2, empty,
     * empty.
     */
    private fun updateDigits(){
        var code1 = ""
        var code2 = ""
        var code3 = ""
        var code4 = ""
        if(codes.size>=1){
            code1 = codes.get(0)
        }
        if(codes.size>=2){
            code2 = codes.get(1)
        }
        if(codes.size>=3){
            code3 = codes.get(2)
        }
        if(codes.size>=4){
            code4 = codes.get(3)
        }
        digit1View.text = code1
        digit2View.text = code2
        digit3View.text = code3
        digit4View.text = code4
        notifyListener()
    }

    /**
     * With no listener set, a change only redraws the digits.
     */
    private fun notifyListener() {
        if (inputListener == null) {
            return
        }
        if (codes.size == 4) {
            inputListener!!.onCodeEntered(getPhoneCode())
        } else {
            inputListener!!.onCodeIncomplete()
        }
    }

    fun setOnInputListener(listener: InputListener) {
        this.inputListener = listener
    }

    /**
     * Joins the entries in input order; for example, 4, 0, 7 and 2 give "4072".
     */
    private fun getPhoneCode(): String{
        val s: StringBuilder = StringBuilder()
        for(code in codes){
            s.append(code)
        }
        return s.toString()
    }
}
