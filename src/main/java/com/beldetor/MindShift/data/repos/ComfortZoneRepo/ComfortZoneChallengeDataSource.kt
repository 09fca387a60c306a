/*
 * Shared type for comfort zone challenge sources, with no declared members.
 */
package com.beldetor.MindShift.data.repos.ComfortZoneRepo

interface ComfortZoneChallengeDataSource
