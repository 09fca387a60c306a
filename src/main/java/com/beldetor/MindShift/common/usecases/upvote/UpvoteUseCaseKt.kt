package com.beldetor.MindShift.common.usecases.upvote
