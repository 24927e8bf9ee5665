/*
 * Rebuilds a GameEntity from a Parcel under the Parcelable.Creator contract. The method a takes an
 * end bound from aet.a. It then reads tagged fields one at a time until the parcel position
 * reaches that bound, storing each in a local chosen by its field id. Finally it builds the entity
 * from all 25 locals. createFromParcel routes to a, and newArray makes the typed array the
 * platform asks for.
 */
package com.google.android.gms.games;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.a;
import com.google.android.gms.internal.aet;

@a
public class dk implements Parcelable.Creator {
    public GameEntity a(Parcel parcel) {
        // The value from aet.a serves as the end position of this object's data, and the loop
        // below stops once dataPosition reaches it.
        int end = aet.a(parcel);
        // Each local holds the field whose id is in its name: ids 1–6, 12, 18–20 and 24 are
        // strings, 7–9 are Uris, 13–15 are ints and the rest up to 25 are booleans; a field absent
        // from the parcel keeps the default set here, null, false or 0.
        String stringField1 = null;
        String stringField2 = null;
        String stringField3 = null;
        String stringField4 = null;
        String stringField5 = null;
        String stringField6 = null;
        Uri uriField7 = null;
        Uri uriField8 = null;
        Uri uriField9 = null;
        boolean booleanField10 = false;
        boolean booleanField11 = false;
        String stringField12 = null;
        int intField13 = 0;
        int intField14 = 0;
        int intField15 = 0;
        boolean booleanField16 = false;
        boolean booleanField17 = false;
        String stringField18 = null;
        String stringField19 = null;
        String stringField20 = null;
        boolean booleanField21 = false;
        boolean booleanField22 = false;
        boolean booleanField23 = false;
        String stringField24 = null;
        boolean booleanField25 = false;
        while (parcel.dataPosition() < end) {
            // Each field starts with an int header, and the whole header is passed to the typed
            // reader so it can consume that field's payload.
            int header = parcel.readInt();
            // Only the low 16 bits pick the field id: a header of 65543 masks to 7, so that field
            // is read as uriField7 through Uri.CREATOR.
            switch (65535 & header) {
                // If an id appears more than once, the later read overwrites the earlier value in
                // its local.
                case 1:
                    stringField1 = aet.q(parcel, header);
                    break;
                case 2:
                    stringField2 = aet.q(parcel, header);
                    break;
                case 3:
                    stringField3 = aet.q(parcel, header);
                    break;
                case 4:
                    stringField4 = aet.q(parcel, header);
                    break;
                case 5:
                    stringField5 = aet.q(parcel, header);
                    break;
                case 6:
                    stringField6 = aet.q(parcel, header);
                    break;
                case 7:
                    uriField7 = aet.a(parcel, header, Uri.CREATOR);
                    break;
                case 8:
                    uriField8 = aet.a(parcel, header, Uri.CREATOR);
                    break;
                case 9:
                    uriField9 = aet.a(parcel, header, Uri.CREATOR);
                    break;
                case 10:
                    booleanField10 = aet.c(parcel, header);
                    break;
                case 11:
                    booleanField11 = aet.c(parcel, header);
                    break;
                case 12:
                    stringField12 = aet.q(parcel, header);
                    break;
                case 13:
                    intField13 = aet.g(parcel, header);
                    break;
                case 14:
                    intField14 = aet.g(parcel, header);
                    break;
                case 15:
                    intField15 = aet.g(parcel, header);
                    break;
                case 16:
                    booleanField16 = aet.c(parcel, header);
                    break;
                case 17:
                    booleanField17 = aet.c(parcel, header);
                    break;
                case 18:
                    stringField18 = aet.q(parcel, header);
                    break;
                case 19:
                    stringField19 = aet.q(parcel, header);
                    break;
                case 20:
                    stringField20 = aet.q(parcel, header);
                    break;
                case 21:
                    booleanField21 = aet.c(parcel, header);
                    break;
                case 22:
                    booleanField22 = aet.c(parcel, header);
                    break;
                case 23:
                    booleanField23 = aet.c(parcel, header);
                    break;
                case 24:
                    stringField24 = aet.q(parcel, header);
                    break;
                case 25:
                    booleanField25 = aet.c(parcel, header);
                    break;
                default:
                    // Unknown field ids are skipped.
                    aet.b(parcel, header);
                    break;
            }
        }
        // Called with the same end bound once the loop has consumed every field, including when
        // the parcel held none.
        aet.F(parcel, end);
        // Arguments go in field-id order 1 through 25, so a new field needs both a new case above
        // and a matching constructor position.
        return new GameEntity(stringField1, stringField2, stringField3, stringField4, stringField5, stringField6, uriField7, uriField8, uriField9, booleanField10, booleanField11, stringField12, intField13, intField14, intField15, booleanField16, booleanField17, stringField18, stringField19, stringField20, booleanField21, booleanField22, booleanField23, stringField24, booleanField25);
    }

    /**
     * Platform entry point; all decoding happens in a.
     */
    @Override
    public Object createFromParcel(Parcel parcel) { return a(parcel); }

    /**
     * Returns a GameEntity array of the requested length with every slot null, the typed array
     * Parcelable.Creator must supply.
     */
    @Override
    public Object[] newArray(int size) { return new GameEntity[size]; }
}
