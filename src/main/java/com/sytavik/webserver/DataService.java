/*
 * Builds a table of element values from the web configuration once, at construction, and then
 * serves reads and writes against it. The constructor fills Data from every element list in
 * Parameter_WEB_Wert. send, set and read parse the request's ID string and look it up in that
 * table. Writes go through updateValue, which replaces only entries that already exist, so the set
 * of known IDs is fixed after construction. Results are wrapped in SendValue or ReadValue and
 * turned into JSON with Gson.
 */
package com.sytavik.webserver;

import android.os.Bundle;
import android.os.Message;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Keeps the current value of every configured web element, keyed by element ID. send forwards a
 * value to sytaVik and stores it here; set only stores it here.
 */
class DataService {

    private final ServiceFramework framework;
    /**
     * Filled once in the constructor; its key set never grows afterwards, because Data.updateValue
     * only replaces existing keys.
     */
    private final Data data = new Data();
    Parameter_WEB_Wert parameter;

    DataService(Parameter_WEB_Wert parameter, ServiceFramework framework) {
        this.parameter = parameter;
        this.framework = framework;
        data.init(parameter);
    }

    /**
     * Maps each element ID to its latest value. Updates put a new Wert in place of the old one
     * instead of changing it.
     */
    static class Data {
        static class Wert {
            int id;
            String wert;
            /**
             * False while the value still holds its configured start, and true once updateValue
             * has replaced it.
             */
            boolean updated;

            /**
             * Elements without configured text start with the string "0", not an empty string.
             */
            Wert(int id) {
                this.id = id;
                this.wert = "0";
                updated = false;
            }

            Wert(int id, String wert, boolean updated) {
                this.id = id;
                this.wert = wert;
                this.updated = updated;
            }
        }

        HashMap<Integer, Wert> werte = new HashMap<>();

        /**
         * Gives each element an entry with its own start value. Elements that share an ID
         * overwrite each other, and the later list in this order wins, since HashMap.put replaces
         * the value for an existing key.
         */
        void init(Parameter_WEB_Wert parameters) {
            for (WEB_Element_Button_1_6_Bit button : parameters.lWEB_Element_Button_1_6_Bit) {
                werte.put(button.Allgemein.ID, new Wert(button.Allgemein.ID));
            }
            for (WEB_Element_Button_Long_Click_On_Off button : parameters.lWEB_Element_Button_Long_Click_On_Off) {
                werte.put(button.Allgemein.ID, new Wert(button.Allgemein.ID));
            }
            for (WEB_Element_Button_Klingle button : parameters.lWEB_Element_Button_Klingle) {
                werte.put(button.Allgemein.ID, new Wert(button.Allgemein.ID));
            }
            for (WEB_Element_Button_Toggle button : parameters.lWEB_Element_Button_Toggle) {
                werte.put(button.Allgemein.ID, new Wert(button.Allgemein.ID));
            }

            for (WEB_Element_Button_Toggle_HVACMode button : parameters.lWEB_Element_Button_Toggle_HVACMode) {
                werte.put(button.Allgemein.ID, new Wert(button.Allgemein.ID));
            }

            for (WEB_Element_Seekbar_DPT5 button : parameters.lWEB_Element_Seekbar_DPT5) {
                werte.put(button.Allgemein.ID, new Wert(button.Allgemein.ID));
            }
            for (WEB_Element_Seekbar_DPT7 button : parameters.lWEB_Element_Seekbar_DPT7) {
                werte.put(button.Allgemein.ID, new Wert(button.Allgemein.ID));
            }
            for (WEB_Element_Seekbar_DPT9 button : parameters.lWEB_Element_Seekbar_DPT9) {
                werte.put(button.Allgemein.ID, new Wert(button.Allgemein.ID));
            }
            for (WEB_Element_Button_DPT8 button : parameters.lWEB_Element_Button_DPT8) {
                werte.put(button.Allgemein.ID, new Wert(button.Allgemein.ID));
            }
            for (WEB_Element_Button_DPT9 button : parameters.lWEB_Element_Button_DPT9) {
                werte.put(button.Allgemein.ID, new Wert(button.Allgemein.ID));
            }
            for (WEB_Element_Button_DPT16 button : parameters.lWEB_Element_Button_DPT16) {
                werte.put(button.Allgemein.ID, new Wert(button.Allgemein.ID));
            }
            for (WEB_Element_Button_0_255 button : parameters.lWEB_Element_Button_0_255) {
                werte.put(button.Allgemein.ID, new Wert(button.Allgemein.ID));
            }
            for (WEB_Element_Button_0_100 button : parameters.lWEB_Element_Button_0_100) {
                werte.put(button.Allgemein.ID, new Wert(button.Allgemein.ID));
            }
            // Each plus/minus element owns three IDs: the two buttons start at "0", and the
            // displayed value starts with its configured text.
            for (WEB_Element_Button_plus_minus_DPT9 button : parameters.lWEB_Element_Button_plus_minus_DPT9) {
                werte.put(button.Allgemein_Minus.ID, new Wert(button.Allgemein_Minus.ID));
                werte.put(button.Allgemein_Plus.ID, new Wert(button.Allgemein_Plus.ID));
                werte.put(button.Allgemein_Wert.ID, new Wert(button.Allgemein_Wert.ID, button.Allgemein_Wert.Text, false));
            }
            for (WEB_Element_Color_Picker color_picker : parameters.lWEB_Element_Color_Picker) {
                // Formats 0xFFFFFF in decimal, so a color picker starts at the string "16777215";
                // Locale.US keeps the digits ASCII.
                werte.put(color_picker.Allgemein.ID, new Wert(color_picker.Allgemein.ID, String.format(Locale.US, "%d", 0xFFFFFF), false));
            }
            for (WEB_Element_Button_Change_Site button : parameters.lWEB_Element_Button_Change_Site) {
                werte.put(button.Allgemein.ID, new Wert(button.Allgemein.ID));
            }
            for (WEB_Element_WEB button : parameters.lWEB_Element_WEB) {
                werte.put(button.Allgemein.ID, new Wert(button.Allgemein.ID));
            }
            // Text and measured-value elements start with their configured text, so a read before
            // any update shows that text with updated false.
            for (WEB_Element_Text_statisch text : parameters.lWEB_Element_Text_statisch) {
                werte.put(text.Allgemein.ID, new Wert(text.Allgemein.ID, text.Allgemein.Text, false));
            }
            for (WEB_Element_Text_Binaer binaer : parameters.lWEB_Element_Text_Binaer) {
                werte.put(binaer.Allgemein.ID, new Wert(binaer.Allgemein.ID, binaer.Allgemein.Text, false));
            }
            for (WEB_Element_Messwerte_DPT_5_0_100 text : parameters.lWEB_Element_Messwerte_DPT_5_0_100) {
                werte.put(text.Allgemein.ID, new Wert(text.Allgemein.ID, text.Allgemein.Text, false));
            }
            for (WEB_Element_Messwerte_DPT_5_0_255 text : parameters.lWEB_Element_Messwerte_DPT_5_0_255) {
                werte.put(text.Allgemein.ID, new Wert(text.Allgemein.ID, text.Allgemein.Text, false));
            }
            for (WEB_Element_Messwerte_DPT_7 text : parameters.lWEB_Element_Messwerte_DPT_7) {
                werte.put(text.Allgemein.ID, new Wert(text.Allgemein.ID, text.Allgemein.Text, false));
            }
            for (WEB_Element_Messwerte_DPT_8 text : parameters.lWEB_Element_Messwerte_DPT_8) {
                werte.put(text.Allgemein.ID, new Wert(text.Allgemein.ID, text.Allgemein.Text, false));
            }
            for (WEB_Element_Messwerte_DPT_9 text : parameters.lWEB_Element_Messwerte_DPT_9) {
                werte.put(text.Allgemein.ID, new Wert(text.Allgemein.ID, text.Allgemein.Text, false));
            }
            for (WEB_Element_Messwerte_DPT_12 text : parameters.lWEB_Element_Messwerte_DPT_12) {
                werte.put(text.Allgemein.ID, new Wert(text.Allgemein.ID, text.Allgemein.Text, false));
            }
            for (WEB_Element_Messwerte_DPT_13 text : parameters.lWEB_Element_Messwerte_DPT_13) {
                werte.put(text.Allgemein.ID, new Wert(text.Allgemein.ID, text.Allgemein.Text, false));
            }
            for (WEB_Element_Messwerte_DPT_14 text : parameters.lWEB_Element_Messwerte_DPT_14) {
                werte.put(text.Allgemein.ID, new Wert(text.Allgemein.ID, text.Allgemein.Text, false));
            }
            for (WEB_Element_Messwerte_DPT_16 text : parameters.lWEB_Element_Messwerte_DPT_16) {
                werte.put(text.Allgemein.ID, new Wert(text.Allgemein.ID, text.Allgemein.Text, false));
            }
            for (WEB_Element_Uhr button : parameters.lWEB_Element_Uhr) {
                werte.put(button.Allgemein.ID, new Wert(button.Allgemein.ID));
            }
        }

        /**
         * Returns null for an ID that no element was configured with; send and read use that null
         * to skip unknown IDs.
         */
        Wert getValue(int id) {
            return werte.get(id);
        }

        void updateValue(int id, String value) {
            // An unknown ID is dropped silently rather than added, which keeps read and send
            // limited to configured elements.
            if (werte.containsKey(id))
                werte.put(id, new Wert(id, value, true));
        }
    }

    /**
     * Snapshot of one Wert for the JSON reply; Gson writes its fields as id, value and updated.
     */
    private static class Value {
        int id;
        String value;
        boolean updated;

        Value(Data.Wert wert) {
            id = wert.id;
            value = wert.wert;
            updated = wert.updated;
        }
    }

    /**
     * Gson turns the list into a JSON array in the order the values were added; with nothing added
     * the result is [].
     */
    static class ReadValue {
        private final ArrayList<Value> values = new ArrayList<>();

        String toJson() {
            return new GsonBuilder().create().toJson(values);
        }

        void add(Value value) {
            values.add(value);
        }
    }

    /**
     * Reply for send and set, where result is always 0. For ID 5 and value 1, Gson outputs
     * {"id":5,"value":"1","result":0}.
     */
    static class SendValue {
        int id;
        String value;
        int result;

        String toJson() {
            return new GsonBuilder().create().toJson(this);
        }
    }

    /**
     * The ID must be a decimal integer string, otherwise Integer.parseInt throws
     * NumberFormatException before anything is sent.
     */
    SendValue send(String parameter_id, String parameter_value) {
        SendValue sendValue = new SendValue();
        sendValue.id = Integer.parseInt(parameter_id);
        sendValue.value = parameter_value;
        sendValue.result = 0;
        // An unknown ID returns the echo reply without notifying sytaVik, so nothing is sent for
        // elements the configuration lacks.
        if (this.data.getValue(sendValue.id) == null)
            return sendValue;
        Bundle data = new Bundle();
        data.putString(Externe_APPs_Konstanten.BUNDEL_WEB_Server_Wert, parameter_value);
        data.putInt(Externe_APPs_Konstanten.BUNDEL_WEB_Server_ID, sendValue.id);
        // The bundle is passed as the message's obj rather than through setData, with the value
        // under the Wert key and the ID under the ID key.
        Message msg = Message.obtain(null, Externe_APPs_Konstanten.WHAT_Extern.WHAT__sytaVik_____von__EXTERN_set_Value, data);
        framework.send_to_sytaVik(msg);

        // The local copy changes as soon as the message is handed over, without waiting for
        // sytaVik, so a following read already returns it.
        updateValue(sendValue.id, parameter_value);
        return sendValue;
    }

    /**
     * Stores the value locally only, with no message to sytaVik. An unknown ID is echoed back
     * but not stored.
     */
    SendValue set(String parameter_id, String parameter_value) {
        SendValue sendValue = new SendValue();
        sendValue.id = Integer.parseInt(parameter_id);
        sendValue.value = parameter_value;
        sendValue.result = 0;
        // Goes through the same updateValue as send, so the entry's updated flag turns true just
        // as it does after send.
        updateValue(sendValue.id, parameter_value);
        return sendValue;
    }

    /**
     * ids is a comma-separated list such as "3,7,9". Each part is parsed as it is, so a part with
     * spaces or an empty part makes Integer.parseInt throw. For "3,99", where 99 is not
     * configured, the reply holds only the entry for 3. A null list gives an empty reply.
     */
    ReadValue read(String ids) {
        ReadValue readValue = new ReadValue();
        if (ids != null) {
            String[] parl_ids = ids.split(",");
            for (String parl_id : parl_ids) {
                int id = Integer.parseInt(parl_id);
                Data.Wert wert = data.getValue(id);
                // Repeated IDs in the request produce repeated entries, since nothing here removes
                // duplicates.
                if (wert != null)
                    readValue.add(new Value(wert));
            }
        }
        return readValue;
    }

    /**
     * Package-visible wrapper so code outside Data can change a value; unknown IDs are ignored
     * here as well.
     */
    void updateValue(int id, String wert) {
        data.updateValue(id, wert);
    }

}
