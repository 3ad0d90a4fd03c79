/*
 * Activity that shows the activity_start layout when created and does nothing else.
 */
package bail.derembos.salivan

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class unahappiersdKil : AppCompatActivity() {
    private val milliseconds = 2500L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
    }
}
