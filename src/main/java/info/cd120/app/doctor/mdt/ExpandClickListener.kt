/*
 * Handles taps that expand or collapse the patient description. Each tap flips activity.isExpand,
 * then animates descriptionView's height from its current value to either the full text height or
 * maxLine lines. It rotates the expandView arrow 180 degrees and switches the tv label. It relies
 * on the activity's isExpand and maxLine fields and on the views that ConclusionConsumer sets up.
 */
package info.cd120.app.doctor.mdt

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.TextView

import info.cd120.app.doctor.R.id as ViewId

internal class ExpandClickListener constructor(private val activity: MdtConclusionAddActivity) : View.OnClickListener {
    override fun onClick(it: View?) {
        // The flag is flipped first, so the branch below works from the new state.
        activity.isExpand = !activity.isExpand
        // Stops any running height animation, so startValue is the height reached so far.
        activity.findViewById<TextView>(ViewId.descriptionView).clearAnimation()
        val startValue = activity.findViewById<TextView>(ViewId.descriptionView).height
        val deltaValue: Int
        val duration: Long = 350

        if (activity.isExpand) {
            // Example: lineHeight 30, lineCount 15, current height 300 gives a delta of 150, which
            // grows to 450.
            deltaValue = activity.findViewById<TextView>(ViewId.descriptionView).lineHeight *
                    activity.findViewById<TextView>(ViewId.descriptionView).lineCount - startValue

            RotateAnimation(0f, 180f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f).apply {
                setDuration(duration)
                // fillAfter keeps the arrow rotated after the animation ends.
                fillAfter = true
                activity.findViewById<ImageView>(ViewId.expandView).startAnimation(this)
            }
            activity.findViewById<TextView>(ViewId.tv).text = "收起"
        } else {
            // Example: maxLine 10, lineHeight 30, current height 450 gives a delta of -150, which
            // shrinks back to 300.
            deltaValue = activity.findViewById<TextView>(ViewId.descriptionView).lineHeight * activity.maxLine - startValue
            RotateAnimation(180f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f).apply {
                setDuration(duration)
                fillAfter = true
                activity.findViewById<ImageView>(ViewId.expandView).startAnimation(this)
            }
            activity.findViewById<TextView>(ViewId.tv).text = "查看更多"

        }

        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                activity.findViewById<TextView>(ViewId.descriptionView).apply {
                    // The height is set on every frame; at interpolatedTime 1 it reaches
                    // startValue plus the full delta.
                    height = startValue + (deltaValue * interpolatedTime).toInt()
                }
            }
        }
        animation.duration = duration
        activity.findViewById<TextView>(ViewId.descriptionView).startAnimation(animation)
    }
}
