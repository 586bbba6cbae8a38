/*
 * Dispatches on the constructor's classId to one of many small lambda bodies, used as callbacks
 * for Compose drawing, layout, semantics and effect scopes, settings toggles, a file filter and
 * exporters. Each branch casts the untyped argument to the type it expects, so the caller must
 * pair each id with a matching argument or the cast throws ClassCastException. Many branches only
 * cast and return Unit, acting as empty handlers. Others read or write shared objects such as
 * VideoPlayback.owner, TrackPhotoStore.locations and the app settings.
 */
package com.braderio.trailog.ui

import android.widget.VideoView

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.heading

import com.braderio.trailog.app.AppServices
import com.braderio.trailog.app.L10n
import com.braderio.trailog.diagnostics.Telemetry
import com.braderio.trailog.diagnostics.Tombstone.Field
import com.braderio.trailog.map.MapAppearance
import com.braderio.trailog.map.OfflineDetail
import com.braderio.trailog.map.OfflineMaps
import com.braderio.trailog.model.Waypoint
import com.braderio.trailog.photos.TrackPhotoStore
import com.braderio.trailog.photos.VideoPlayback
import com.braderio.trailog.ui.library.RouteTimeline
import com.braderio.trailog.util.CoordinateFormat
import com.braderio.trailog.util.GPXExporter
import com.braderio.trailog.util.KMLExporter

import java.io.File

import kotlin.random.Random
import kotlin.text.Charsets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NavPanelDispatchLambda(private val classId:Int) :Function1<Any?,Any?>  {
public override fun invoke(p1:Any?):Any? {

                                                                 return when(this.
                                                                 classId){0->{p1 as DrawScope
                                                                 Unit
}
1->{p1 as Long
    Unit
}
// A Field with null bytes yields an empty string rather than null; otherwise the bytes are decoded
// as UTF-8.
2->{val bytes:ByteArray?=(p1 as Field).bytes
    bytes?.let{String(it,Charsets.UTF_8)} ?: ""
}
3->{(p1 as VideoView).stopPlayback()
    Unit
}
// Sets the owner to "viewer" while the effect is in composition; onDispose resets it to null, and
// the resulting DisposableEffectResult is what this branch returns.
4->{val scope:DisposableEffectScope=p1 as DisposableEffectScope
                         VideoPlayback.owner="viewer"
                         scope.onDispose{VideoPlayback.owner=null}}
5->{val v:String=p1 as String
                            // Splits at the first '=', so "a=b=c" stores key "a" with value "b=c";
                            // eq>0 skips input with no '=' or an empty key.
                            val eq:Int=v.indexOf('=')
                            if(eq>0){TrackPhotoStore.locations.put(v.substring(0,eq),v.substring(eq+1))
}
                            Unit
}
6->{val v:Map.Entry<*,*> =p1 as Map.Entry<*,*>
    ""+v.key +"="+v.value
}
7->{val v:ReusableGraphicsLayerScope=p1 as ReusableGraphicsLayerScope
                        // The setter only marks the field as mutated when the strategy actually changes
                        v.compositingStrategy=CompositingStrategy.Offscreen
                        Unit
}
8->{p1 as Boolean
    Unit
}
9->p1 as Int
10->{val v:Boolean=p1 as Boolean
                             AppServices.settings.helpImprove.setValue(v)
                                 // Only turning the setting off clears pending telemetry, on an
                                 // unawaited IO coroutine.
                                 if(!v){CoroutineScope(Dispatchers.IO).launch{Telemetry.clearPending()}
}
                             Unit
}
11->L10n.str((p1 as MapAppearance).labelRes)
12->(p1 as CoordinateFormat).label
13->{val it:File=p1 as File
                        // Accepts only regular files, not directories, whose name starts with
                        // "mbgl-offline".
                        it.isFile&&it.name.startsWith("mbgl-offline")
}
14->{val v:Boolean=p1 as Boolean
                             AppServices.settings.offlineWifiOnly.setValue(v)
                                 // Runs after the new Wi-Fi-only value has been stored.
                                 OfflineMaps.applyNetworkRule()
                             Unit
}
15->L10n.str((p1 as OfflineDetail).labelRes)
16->{p1 as SemanticsConfiguration
     Unit
}
17->{p1 as SemanticsConfiguration
     Unit
}
18->{p1 as SemanticsConfiguration
     Unit
}
19->{p1 as Placeable.PlacementScope
     Unit
}
20->{p1 as SemanticsConfiguration
     Unit
}
21->{val v:Float=p1 as Float
                              // For example, 1.0 becomes 0.35 and 0.5 becomes 0.175.
                              0.35F*v
}
22->{(p1 as SemanticsConfiguration).heading()
     Unit
}
23->{p1 as Int
                       Unit
}
24->{(p1 as RouteTimeline.Item).time
}
25->(p1 as RouteTimeline.Item).order
26->GPXExporter.wpt(p1 as Waypoint)
27->KMLExporter.waypointPlacemark(p1 as Waypoint)
else->{Random.nextInt(2147418112)+65536}}
}}
