/*
 * Wraps a compiled RenderScript kernel loaded from the raw resource "saturation" and runs it over
 * a pair of allocations. The one-argument constructor looks that resource up by name in the
 * application's package, and the other constructor takes an explicit id. launch checks that the
 * input holds U8 elements and the output U8_4 elements, and that both have the same counts, sizes,
 * faces and mipmaps. It throws RSRuntimeException on any mismatch, then runs kernel slot 1 through
 * forEach.
 */
package com.peldavex.mobile;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

public class SaturationScript extends ScriptC {
        private static final String RESOURCE_NAME = "saturation";
        /**
         * Slot of the kernel inside the script; getKernelID and launch must both use it.
         */
        private static final int    KERNEL_ID     = 1;
        private Element             outElement    = null;
        private Element             inElement     = null;

        public SaturationScript(RenderScript renderScript) {
            this(renderScript, renderScript.getApplicationContext().getResources(),
                    renderScript
                    .getApplicationContext()
                    .getResources()
                    .getIdentifier(RESOURCE_NAME, "raw", renderScript.getApplicationContext().getPackageName()  ));
        }

        public SaturationScript(RenderScript renderScript, Resources resources,
                          int resourceId) {
            super(renderScript, resources, resourceId);
            // Element types that launch checks incoming allocations against for compatibility.
            this.inElement  = Element.U8(renderScript);
            this.outElement = Element.U8_4(renderScript);
        }

        public KernelID getKernelID() {
            return createKernelID((int) KERNEL_ID, 35, null, null);
        }

        public void run(Allocation input, Allocation output) {
            // Runs with no launch options, so no sub-range is given to forEach.
            launch(input, output, null);
        }

        public void launch(Allocation input, Allocation output,
                           Script.LaunchOptions launchOptions) {
            if (!input.getType().getElement().isCompatible(this.inElement)) {
                throw new RSRuntimeException("Type mismatch with U8!");
            }
            if (!output.getType().getElement().isCompatible(this.outElement)) {
                throw new RSRuntimeException("Type mismatch with U8_4!");
            }
            Type inType = input.getType();
            Type outType = output.getType();
            // Each input cell maps to one output cell, so count, X, Y, Z, faces and mipmaps must
            // all agree before the kernel runs.
            if ((inType.getCount() != outType.getCount()) || (inType.getX() != outType.getX()) || (inType.getY() != outType.getY()) || (inType.getZ() != outType.getZ()) || (inType.hasFaces() != outType.hasFaces()) || (inType.hasMipmaps() != outType.hasMipmaps())) {
                throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
            }
            forEach(KERNEL_ID, input, output, null, launchOptions);
        }
    }
