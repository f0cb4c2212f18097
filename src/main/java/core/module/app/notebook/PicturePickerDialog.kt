package core.module.app.notebook

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.dj.handset.universal.R

/** Offers the preset pictures; a tap reports the picked one. */
class PicturePickerDialog : DialogFragment() {
    interface Listener {
        fun onPicturePicked(picture: Picture)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val row = LinearLayout(requireContext())
        for (resId in PICTURES) {
            row.addView(ImageView(requireContext()).apply {
                setImageResource(resId)
                adjustViewBounds = true
                setPadding(8, 8, 8, 8)
                setOnClickListener { listener?.onPicturePicked(Picture(resId)) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        return AlertDialog.Builder(requireContext()).setTitle("选择图片").setView(row).create()
    }

    companion object {
        val PICTURES = intArrayOf(R.mipmap.ic_picture_default, R.mipmap.ic_picture_sky, R.mipmap.ic_picture_sun)

        fun newInstance(activity: Activity): PicturePickerDialog = PicturePickerDialog()
    }
}
