package com.beldetor.MindShift.screens.facingfears.landingpage

    /**
     * 0.3 dims a disabled button; 1.0 is fully opaque.
     */
    const val DISABLED_BUTTON_ALPHA = 0.3F
    const val ENABLED_BUTTON_ALPHA = 1.0F
