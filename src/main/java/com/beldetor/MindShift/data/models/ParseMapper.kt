/*
 * Converts objects from the Parse backend into the app's local models by reading each field by its
 * column name. Missing strings become empty strings through getStringOrEmpty, and missing numbers
 * read as 0 through Parse's getInt and getLong. Some mappers need extra context: journal entries
 * need the known thinking traps, experiments need the categories, and posts need activity ids, the
 * viewer's nickname and a date formatter. Nested pointers are mapped by calling the sibling
 * mappers; for example, a profile maps its role and its user. Several mappers call fetchIfNeeded,
 * which does blocking network work when an object holds only a pointer, so callers should keep
 * them off the main thread.
 */
package com.beldetor.MindShift.data.models

import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.extensions.isDeviceInFrench
import com.beldetor.MindShift.common.extensions.toCamelCase
import com.beldetor.MindShift.data.models.local.AnnouncementCommunity
import com.beldetor.MindShift.data.models.local.CommunityPost
import com.beldetor.MindShift.data.models.local.CommunityProfile
import com.beldetor.MindShift.data.models.local.CommunityRole
import com.beldetor.MindShift.data.models.local.CustomCopingCard
import com.beldetor.MindShift.data.models.local.Fear
import com.beldetor.MindShift.data.models.local.FearStep
import com.beldetor.MindShift.data.models.local.Goal
import com.beldetor.MindShift.data.models.local.GuidelineCommunity
import com.beldetor.MindShift.data.models.local.PostTag
import com.beldetor.MindShift.data.models.local.SavedCheckIn
import com.beldetor.MindShift.data.models.local.SavedThoughtJournalEntry
import com.beldetor.MindShift.data.models.local.ThinkingTrap
import com.beldetor.MindShift.data.models.local.User
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentCategory
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentResult
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentState
import com.beldetor.MindShift.data.models.local.beliefexperiment.Completed
import com.beldetor.MindShift.data.models.local.beliefexperiment.NotCompleted
import com.beldetor.MindShift.data.models.local.beliefexperiment.SavedBeliefExperiment
import com.beldetor.MindShift.data.models.remote.ParseComfortZoneChallenge
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.parse.ParseObject
import com.parse.ParseUser
import java.util.ArrayList

object ParseMapper {
    /**
     * Shared Gson instance, used here only to decode the JSON fear ladder in createFearFromParse.
     */
    val gson: Gson = Injector.provideGson()

    fun createUserFromParse(user: ParseUser): User {
        // Loads the user's data first, because a user that is only a pointer has no fields loaded
        // to read.
        user.fetchIfNeeded()
        // The fields read with plain getString can be null when the column is missing, unlike the
        // email and id.
        return User(
            id = user.objectId,
            email = user.username,
            name = user.getString("Full_Name"),
            birthDate = user.getString("Date_of_Birth"),
            country = user.getString("Country"),
            province = user.getString("Province"),
        )
    }

    fun getCurrentChallengeObjectIdFromParseUser(user: ParseUser): String {
        // Returns an empty string when the user has no current challenge stored.
        return user.getStringOrEmpty("Current_Comfort_Zone_Challenge_Object_Id")
    }

    fun createCheckInFromParse(obj: ParseObject): SavedCheckIn {
        // A missing level reads as 0, so a check-in saved without a mood gets mood level 0.
        return SavedCheckIn(
            objectId = obj.objectId,
            timestamp = obj.getLong("timestamp"),
            _moodLevel = obj.getInt("moodLevel"),
            _anxietyLevel = obj.getInt("anxietyLevel"),
            _comments = obj.getStringOrEmpty("comments"),
            _symptoms = obj.getStringOrEmpty("symptoms"),
        )
    }

    fun createCustomCopingCardFromParse(obj: ParseObject): CustomCopingCard {
        return CustomCopingCard(
            id = obj.objectId,
            content = obj.getStringOrEmpty("content"),
        )
    }

    fun createThoughtJournalEntryFromParse(
        obj: ParseObject,
        traps: ArrayList<ThinkingTrap>,
    ): SavedThoughtJournalEntry {
        return SavedThoughtJournalEntry(
            id = obj.objectId,
            createdAt = obj.createdAt,
            worry = obj.getStringOrEmpty("worry"),
            thinkingTraps = convertToThinkingTraps(obj.getStringOrEmpty("thinkingTraps"), traps),
            balancedThought = obj.getStringOrEmpty("balancedThought"),
        )
    }


    // Turns a comma-separated list of trap ids into the matching known traps, skipping unknown ids.
    private fun convertToThinkingTraps(str: String, traps: ArrayList<ThinkingTrap>): ArrayList<ThinkingTrap> {
        // Example: "1,3,x,3,9" with known traps 1 and 3 splits to five parts, drops "x", dedupes
        // to 1,3,9 and keeps traps 1 and 3. Parts with spaces, such as " 3", fail toIntOrNull and
        // are dropped, and an empty string yields an empty list.
        return str.split(",")
            .mapNotNull { it.toIntOrNull() }.distinct()
            .mapNotNull { id -> traps.find { it.id == id } }
            .toCollection(ArrayList())
    }

    fun createBeliefExperimentFromParse(
        obj: ParseObject,
        categories: List<BeliefExperimentCategory>,
    ): SavedBeliefExperiment {
        // The category is null when no category's id matches; a missing column reads as 0 and is
        // matched against id 0.
        return SavedBeliefExperiment(
            id = obj.objectId,
            category = categories.find { it.id == obj.getInt("category") },
            worryUnderTest = obj.getStringOrEmpty("worryUnderTest"),
            prediction = obj.getStringOrEmpty("prediction"),
            dueDateTimeStamp = obj.getLong("dueDateTimeStamp"),
            state = getExperimentState(obj),
        )
    }

    private fun getExperimentState(obj: ParseObject): BeliefExperimentState {
        // Completion depends only on this key being present, so a completed experiment with
        // missing other fields still maps to Completed, with empty text and 0 values.
        return if (obj.containsKey("completedDateTimeStamp")) {
            Completed(
                completedDateTimeStamp = obj.getLong("completedDateTimeStamp"),
                whatHappened = obj.getStringOrEmpty("whatHappened"),
                result = BeliefExperimentResult.getResultFor(obj.getInt("result")),
                reflection = obj.getStringOrEmpty("reflect"),
            )
        } else {
            // NotCompleted is a shared object and carries no fields.
            NotCompleted
        }
    }

    fun createGoalFromParse(obj: ParseObject): Goal {
        // A goal with no completedTimestamp gets 0, not null.
        return Goal(
            id = obj.objectId,
            content = obj.getStringOrEmpty("content"),
            scheduledTimestamp = obj.getLong("scheduledTimestamp"),
            completedTimestamp = obj.getLong("completedTimestamp"),
        )
    }

    fun createGuidelineCommunityFromParse(obj: ParseObject): GuidelineCommunity {
        // Any language other than French reads the English column.
        val guidelineColumn = if (isDeviceInFrench()) {
            "guidelines_FR"
        } else {
            "guidelines_EN"
        }
        return GuidelineCommunity(
            id = obj.objectId,
            body = obj.getStringOrEmpty(guidelineColumn),
        )
    }

    fun createCommunityProfileFromParse(obj: ParseObject): CommunityProfile {
        // The profile is fetched here; its role and user are fetched by their own mappers below.
        obj.fetchIfNeeded<ParseObject>()
        // Both the role pointer and the user pointer must be set, because the !! throws a
        // NullPointerException when either one is missing.
        return CommunityProfile(
            id = obj.objectId,
            nickname = obj.getStringOrEmpty("nickname"),
            _createdAt = obj.createdAt,
            lastReportTime = obj.getLong("lastReportTime"),
            reportsCount = obj.getInt("reportsCount"),
            role = obj.getParseObject("role")!!.let { createRoleFromParse(it) },
            user = obj.getParseUser("user")!!.let { createUserFromParse(it) },
        )
    }

    fun createAnnouncementCommunityFromParse(obj: ParseObject): AnnouncementCommunity {
        // The author is always the logged-in user rather than a field of the announcement, so this
        // requires a current user. The final null is passed by position.
        val user = ParseUser.getCurrentUser()
        return AnnouncementCommunity(
            position = obj.getInt("position"),
            englishContent = obj.getStringOrEmpty("englishContent"),
            frenchContent = obj.getStringOrEmpty("frenchContent"),
            author = createUserFromParse(user),
            published = obj.getBoolean("published"),
            url = obj.getStringOrEmpty("url"),
            null
        )
    }

    fun createCommunityPostFromParse(
        post: ParseObject,
        upvoteId: String?,
        bookmarkId: String?,
        nickname: String,
        postDateFormatter: PostDateFormatter,
    ): CommunityPost {
        // With no authorProfile, the nickname and authorId fall back to empty strings.
        val authorNickname = getPostAuthor(post)?.getStringOrEmpty("nickname") ?: ""
        // isOwnPost compares nicknames ignoring case, so "Sam" owns a post by "sam".
        return CommunityPost(
            id = post.objectId,
            content = post.getStringOrEmpty("content"),
            authorId = getPostAuthor(post)?.objectId ?: "",
            author = authorNickname,
            authorRole = getAuthorRole(post),
            upvotesCount = post.getInt("upvotesCount"),
            commentsCount = post.getInt("commentsCount"),
            reportCounts = post.getInt("reportsCount"),
            tags = getTagListFromPost(post),
            isOwnPost = nickname.equals(authorNickname, ignoreCase = true),
            postDateDiff = postDateFormatter.getDateDifference(post.createdAt),
            postDate = post.createdAt,
            upvoteId = upvoteId,
            bookmarkId = bookmarkId,
        )
    }

    private fun getAuthorRole(post: ParseObject): String {
        // Follows authorProfile, then role, then label without calling fetchIfNeeded, so the label
        // must already be loaded in the post's object graph. Any missing link gives an empty
        // string before toCamelCase runs.
        return ((getPostAuthor(post)?.getParseObject("role"))?.getStringOrEmpty(
            "label",
        ) ?: "").toCamelCase()
    }

    /**
     * Every caller in this object uses the default key.
     */
    private fun getPostAuthor(postObj: ParseObject, key: String = "authorProfile"): ParseObject? =
        postObj.getParseObject(key)

    private fun getTagListFromPost(postObj: ParseObject): List<PostTag> {
        // A post with no tags list gets an empty list, and the tags are mapped without being
        // fetched.
        return postObj.getList<ParseObject>("tags")?.map {
            getTagFromParseObj(it)
        } ?: listOf()
    }

    /**
     * The tag and its category are read as loaded, with no fetch.
     */
    fun getTagFromParseObj(tagObj: ParseObject): PostTag {
        // category is empty when the tag has no category.
        return PostTag(
            id = tagObj.objectId,
            englishLabel = tagObj.getStringOrEmpty("englishLabel"),
            frenchLabel = tagObj.getStringOrEmpty("frenchLabel"),
            category = tagObj.getParseObject("category")?.getStringOrEmpty("identifierLabel") ?: ""
        )
    }

    private fun createRoleFromParse(obj: ParseObject): CommunityRole {
        // The role reaches this method as a pointer from a profile, so it is loaded before its
        // label is read.
        obj.fetchIfNeeded<ParseObject>()
        return CommunityRole(label = obj.getStringOrEmpty("label"))
    }

    /**
     * The category and challenge ids read as 0 when absent.
     */
    fun getParseComfortZoneChallengeFromParse(obj: ParseObject): ParseComfortZoneChallenge {
        // lastCompletedDate is the object's last update time rather than a stored field.
        return ParseComfortZoneChallenge(
            objectId = obj.objectId,
            categoryId = obj.getInt("categoryId"),
            challengeId = obj.getInt("challengeId"),
            lastCompletedDate = obj.updatedAt,
            completedCount = obj.getInt("completedCount"),
        )
    }

    fun createFearFromParse(obj: ParseObject): Fear {
        // The anonymous TypeToken subclass keeps ArrayList<FearStep> at runtime, so Gson builds
        // FearStep elements instead of generic maps.
        val type = object : TypeToken<ArrayList<FearStep>>() {}.type
        return Fear(
            id = obj.objectId,
            fear = obj.getStringOrEmpty("fear"),
            ladder = gson.fromJson(
                obj.getString("fearLadder"),
                type,
            ),
            completedTimeStamp = obj.getNumber("completedTimeStamp")?.toLong(),
        )
    }

    /**
     * Member extension, usable only inside ParseMapper or where ParseMapper is the receiver. A
     * missing or non-string value becomes an empty string.
     */
    fun ParseObject.getStringOrEmpty(key: String) = getString(key).orEmpty()
}
