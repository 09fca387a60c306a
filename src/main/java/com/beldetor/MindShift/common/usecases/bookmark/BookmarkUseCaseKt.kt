package com.beldetor.MindShift.common.usecases.bookmark
