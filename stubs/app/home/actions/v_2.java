// Room's RoomDatabase under the mangled name that the generated DAO copies (app/data) call; each
// call goes to the real androidx.room.RoomDatabase it wraps.
package app.home.actions;

import androidx.room.RoomDatabase;

public class v_2 {
    public final RoomDatabase room;

    public v_2(RoomDatabase room) {
        this.room = room;
    }

    /** assertNotMainThread */
    public void a() {
        room.assertNotMainThread();
    }

    /** assertNotSuspendingTransaction */
    public void b() {
        room.assertNotSuspendingTransaction();
    }

    /** beginTransaction */
    public void g() {
        room.beginTransaction();
    }

    /** endTransaction */
    public void h() {
        room.endTransaction();
    }

    /** setTransactionSuccessful */
    public void l() {
        room.setTransactionSuccessful();
    }
}
