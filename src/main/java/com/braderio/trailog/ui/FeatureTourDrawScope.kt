package com.braderio.trailog.ui

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

// FENÊTRE DE VISIBLE (Le Trou + Le Halo)
internal class FeatureTourDrawScope(
    private val scrim: Color,
    private val ring: Color,
    private val r: State<Float>,
    private val cx: State<Float>,
    private val cy: State<Float>,
): Function1<DrawScope, Unit> {
    /**
     * The scrim is always drawn; the hole and ring are added only while the animated radius is
     * positive.
     */
    override fun invoke(drawScope: DrawScope): Unit {
        // 1. On dessine le voile de fond sur tout l'écran
        drawScope.drawRect(scrim)

        // 2. Si une cible existe (le rayon r est plus grand que 0)
        if (r.value > 0f) {
            val radius = r.value
            val center = Offset(cx.value, cy.value)

            // 3. LE TROU : On dessine une transparence qui va ÉCRASER le voile
            drawScope.drawCircle(
                color = Color.Transparent,
                radius = radius,
                center = center,
                blendMode = BlendMode.Clear // La magie est ici !
            )

            // 4. LE HALO : On contourne la bordure du trou
            drawScope.drawCircle(
                color = ring, // Qui est notre Tok.info
                radius = radius,
                center = center,
                style = Stroke(width = with(drawScope) { 2.5.dp.toPx() }) // Épaisseur du contour
            )
        }
    }

}
