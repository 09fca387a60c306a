/*
 * Builds the app's data layer on demand: one Room database, Gson instances, per-user shared
 * preferences, and the repositories and data sources that screens ask for. Most providers build a
 * data source and pass it to a repository's getInstance factory. Several default parameters let a
 * caller pass its own data source instead. The database field is the only state held here. The
 * community providers need preferences, and provideSharedPrefs first asks the user repository for
 * the current user id, so each of them also builds a user repository on the way.
 */
package com.beldetor.MindShift.common

import android.content.Context

import androidx.room.Room

import com.beldetor.MindShift.common.utils.ChartUtils
import com.beldetor.MindShift.common.utils.JSONResourceReader
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.db.Db
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.AnnouncementCommunityRepo.AnnouncementRemoteDataSource
import com.beldetor.MindShift.data.repos.AnnouncementCommunityRepo.AnnouncementRepository
import com.beldetor.MindShift.data.repos.AnxietyTypeRepository.AnxietyTypeDataSource
import com.beldetor.MindShift.data.repos.AnxietyTypeRepository.AnxietyTypeLocalDataSource
import com.beldetor.MindShift.data.repos.AnxietyTypeRepository.AnxietyTypeRepository
import com.beldetor.MindShift.data.repos.BeliefExperimentsRepository.BeliefExperimentsLocalDataSource
import com.beldetor.MindShift.data.repos.BeliefExperimentsRepository.BeliefExperimentsRemoteDataSource
import com.beldetor.MindShift.data.repos.BeliefExperimentsRepository.BeliefExperimentsRepository
import com.beldetor.MindShift.data.repos.BeliefExperimentsRepository.BeliefExperimentsRepositoryInterface
import com.beldetor.MindShift.data.repos.CheckInRepo.CheckInDataSource
import com.beldetor.MindShift.data.repos.CheckInRepo.CheckInRemoteDataSource
import com.beldetor.MindShift.data.repos.CheckInRepo.CheckInRepository
import com.beldetor.MindShift.data.repos.ChillZoneRepo.ChillZoneDataSource
import com.beldetor.MindShift.data.repos.ChillZoneRepo.ChillZoneLocalDataSource
import com.beldetor.MindShift.data.repos.ComfortZoneRepo.ComfortZoneChallengeLocalDataSource
import com.beldetor.MindShift.data.repos.ComfortZoneRepo.ComfortZoneChallengeRemoteDataSource
import com.beldetor.MindShift.data.repos.ComfortZoneRepo.ComfortZoneChallengeRepository
import com.beldetor.MindShift.data.repos.CommunityMyActivityRepo.CommunityMyActivityRemoteDataSource
import com.beldetor.MindShift.data.repos.CommunityMyActivityRepo.CommunityMyActivityRepository
import com.beldetor.MindShift.data.repos.CommunityProfile.CommunityPostDataSource
import com.beldetor.MindShift.data.repos.CommunityProfile.CommunityPostRemoteDataSource
import com.beldetor.MindShift.data.repos.CommunityProfile.CommunityPostRepository
import com.beldetor.MindShift.data.repos.CommunityProfile.CommunityProfileRemoteDataSource
import com.beldetor.MindShift.data.repos.CommunityProfile.CommunityProfileRepository
import com.beldetor.MindShift.data.repos.CopingCardsRepo.CopingCardsLocalDataSource
import com.beldetor.MindShift.data.repos.CopingCardsRepo.CopingCardsRemoteDataSource
import com.beldetor.MindShift.data.repos.CopingCardsRepo.CopingCardsRepository
import com.beldetor.MindShift.data.repos.FacingFearsRepo.FacingFearsLocalDataSource
import com.beldetor.MindShift.data.repos.FacingFearsRepo.FacingFearsRemoteDataSource
import com.beldetor.MindShift.data.repos.FacingFearsRepo.FacingFearsRepository
import com.beldetor.MindShift.data.repos.GoalsRepo.GoalsDataSource
import com.beldetor.MindShift.data.repos.GoalsRepo.GoalsRemoteDataSource
import com.beldetor.MindShift.data.repos.GoalsRepo.GoalsRepository
import com.beldetor.MindShift.data.repos.GuidelinesCommunityRepo.GuidelinesDataSource
import com.beldetor.MindShift.data.repos.GuidelinesCommunityRepo.GuidelinesRemoteDataSource
import com.beldetor.MindShift.data.repos.GuidelinesCommunityRepo.GuidelinesRepository
import com.beldetor.MindShift.data.repos.HealthyHabitsRepo.HealthyHabitsDataSource
import com.beldetor.MindShift.data.repos.HealthyHabitsRepo.HealthyHabitsLocalDataSource
import com.beldetor.MindShift.data.repos.PostActivityRepo.PostActivityLocalDataSource
import com.beldetor.MindShift.data.repos.PostActivityRepo.PostActivityRemoteDataSource
import com.beldetor.MindShift.data.repos.PostActivityRepo.PostActivityRepository
import com.beldetor.MindShift.data.repos.ShareRepository.ShareRemoteDataSource
import com.beldetor.MindShift.data.repos.SharedPrefs
import com.beldetor.MindShift.data.repos.TakeAStepRepo.TakeAStepDataSource
import com.beldetor.MindShift.data.repos.TakeAStepRepo.TakeAStepLocalDataSource
import com.beldetor.MindShift.data.repos.ThinkingTrapRepo.ThinkingTrapLocalDataSource
import com.beldetor.MindShift.data.repos.ThinkingTrapRepo.ThinkingTrapRepository
import com.beldetor.MindShift.data.repos.ThoughtJournalRepo.ThoughtJournalRemoteDataSource
import com.beldetor.MindShift.data.repos.ThoughtJournalRepo.ThoughtJournalRepository
import com.beldetor.MindShift.data.repos.UserRepo.UserDataSource
import com.beldetor.MindShift.data.repos.UserRepo.UserRemoteDataSource
import com.beldetor.MindShift.data.repos.UserRepo.UserRepository
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * A Kotlin object, so every caller in the process goes through this one instance and shares its
 * cached database.
 */
object Injector {
    /**
     * Stays null until the first provideDatabase call builds the database; later calls return that
     * stored instance.
     */
    private var database: Db? = null

    /**
     * Builds the Room database file "MINDSHIFT_FW" on the first call and returns the stored
     * instance afterwards, so only the first caller's context is used. With
     * fallbackToDestructiveMigration, a schema version change that has no migration path drops and
     * recreates the tables, and the stored rows are lost.
     */
    fun provideDatabase(context: Context): Db {
        if (database == null) {
            database =
                Room.databaseBuilder(context, Db::class.java, "MINDSHIFT_FW")
                    .fallbackToDestructiveMigration()
                    .build()
        }
        // The branch above has just assigned the field if it was null, so the non-null assertion
        // holds here.
        return database!!
    }

    /**
     * Each call builds a new Gson with default settings, so providers that call this several times
     * get separate Gson objects.
     */
    fun provideGson(): Gson {
        return GsonBuilder().create()
    }

    /**
     * Each user id gets its own preferences file, e.g. user id 42 uses
     * "com.beldetor.MindShift.PREFERENCE_FILE_KEY_42", so settings saved under one account are not
     * read under another.
     */
    fun provideSharedPrefs(context: Context): SharedPrefs {
        // The id is read on every call, so the preferences file matches whichever user is current
        // when the call is made.
        val userId = provideUserRepository(context).getCurrentUserId();
        val sharedPreferences =
            context.getSharedPreferences(
                String.format("com.beldetor.MindShift.PREFERENCE_FILE_KEY_%s", userId),
                Context.MODE_PRIVATE
            )
        // Wraps the per-user preferences in the app's SharedPrefs type before handing them to the
        // community data sources.
        return SharedPrefs.getInstance(sharedPreferences)
    }

    fun provideAnalytics(context: Context): AnalyticsRepository {
        return AnalyticsRepository.getInstance(context)
    }

    /**
     * Kotlin evaluates a default argument on each call that omits it, so every such call builds a
     * new remote source and looks up analytics again.
     */
    fun provideUserRepository(
        context: Context,
        remoteDataSource: UserDataSource = UserRemoteDataSource(provideAnalytics(context))
    ): UserRepository {
        return UserRepository.getInstance(remoteDataSource)
    }


    /**
     * By default the goals remote source is built with a new Gson from provideGson.
     */
    fun provideGoalsRepository(
        remoteDataSource: GoalsDataSource =
            GoalsRemoteDataSource(provideGson())
    ): GoalsRepository {
        return GoalsRepository.getInstance(remoteDataSource)
    }

    fun provideGuidelinesRepository(
        remoteDataSource: GuidelinesDataSource =
            GuidelinesRemoteDataSource()
    ): GuidelinesRepository {
        return GuidelinesRepository.getInstance(remoteDataSource)
    }

    fun provideCommunityPostRepository(
        remoteDataSource: CommunityPostDataSource =
            CommunityPostRemoteDataSource()
    ): CommunityPostRepository {
        return CommunityPostRepository.getInstance(remoteDataSource)
    }

    /**
     * The profile remote source gets per-user preferences, which in turn builds a user repository
     * to read the current id.
     */
    fun provideCommunityProfileRepository(context: Context): CommunityProfileRepository {
        val remoteDataSource = CommunityProfileRemoteDataSource(
            provideSharedPrefs(context)
        )
        return CommunityProfileRepository.getInstance(remoteDataSource)
    }

    /**
     * The remote source is given both the database's post activity DAO and the per-user
     * preferences.
     */
    fun provideCommunityMyActivityRepository(context: Context): CommunityMyActivityRepository {
        val remoteDataSource = CommunityMyActivityRemoteDataSource(
            provideDatabase(context).postActivityDao(),
            provideSharedPrefs(context)
        )
        return CommunityMyActivityRepository.getInstance(remoteDataSource)
    }

    /**
     * Uses the same post activity DAO and preference wiring as the my-activity provider.
     */
    fun provideAnnouncementsRepository(context: Context): AnnouncementRepository {
        val remoteDataSource = AnnouncementRemoteDataSource(
            provideDatabase(context).postActivityDao(),
            provideSharedPrefs(context)
        )
        return AnnouncementRepository.getInstance(remoteDataSource)
    }

    /**
     * Combines a local source backed by the Room DAO with a remote source, so this call opens the
     * database if it is not open yet.
     */
    fun providePostActivityRepository(context: Context): PostActivityRepository {
        val postActivityDao = provideDatabase(context).postActivityDao()
        return PostActivityRepository.getInstance(
            PostActivityLocalDataSource(postActivityDao),
            PostActivityRemoteDataSource()
        )
    }

    /**
     * The default is CheckInRemoteDataSource with no constructor call, so it is a Kotlin object
     * and the same instance is passed each time.
     */
    fun provideCheckInRepository(remoteDataSource: CheckInDataSource = CheckInRemoteDataSource): CheckInRepository {
        return CheckInRepository.getInstance(remoteDataSource)
    }

    /**
     * The local source comes from its own getInstance factory over a resource reader. The resource
     * reader and the remote source each get a separate Gson.
     */
    fun provideCopingCardsRepository(
        context: Context,
        resourceReader: JSONResourceReader = JSONResourceReader(context.resources, provideGson()),
        remoteDataSource: CopingCardsRemoteDataSource =
            CopingCardsRemoteDataSource(provideGson()),
    ): CopingCardsRepository {
        return CopingCardsRepository.getInstance(
            CopingCardsLocalDataSource.getInstance(resourceReader),
            remoteDataSource,
        )
    }

    /**
     * Unlike most of the other providers, this one hands the context straight to NetworkUtil's
     * factory and does not touch the database or preferences.
     */
    fun provideNetworkUtil(context: Context): NetworkUtil {
        return NetworkUtil.getInstance(context)
    }

    /**
     * Builds a new ChartUtils on every call rather than going through a getInstance factory.
     */
    fun provideChartUtils(context: Context): ChartUtils {
        return ChartUtils(context)
    }

    /**
     * This repository gets only a local source that reads through the resource reader; no remote
     * source is passed.
     */
    fun provideThinkingTrapRepository(
        context: Context,
    resourceReader: JSONResourceReader = JSONResourceReader(context.resources, provideGson())

    ): ThinkingTrapRepository {
        return ThinkingTrapRepository.getInstance(
            ThinkingTrapLocalDataSource.getInstance(
                resourceReader
            )
        )
    }


    /**
     * Building the default remote source also builds a thinking trap repository, along with its
     * own resource reader and Gson, because the journal source receives that repository.
     */
    fun provideThoughtJournalRepository(
        context: Context,
        remoteDataSource: ThoughtJournalRemoteDataSource = ThoughtJournalRemoteDataSource(
            provideGson(),
            provideThinkingTrapRepository(context)
        )
    ): ThoughtJournalRepository {
        return ThoughtJournalRepository.getInstance(remoteDataSource)
    }

    /**
     * Returns the local data source directly, with no repository around it.
     */
    fun provideTakeAStepDataSource(
        context: Context,
        resourceReader: JSONResourceReader = JSONResourceReader(context.resources, provideGson())
    ): TakeAStepDataSource {
        return TakeAStepLocalDataSource.getInstance(resourceReader)

    }

    /**
     * Like the take-a-step provider, this returns the local data source itself rather than a
     * repository.
     */
    fun provideChillZoneDataSource(
        context: Context,
        resourceReader: JSONResourceReader = JSONResourceReader(context.resources, provideGson())
    ): ChillZoneDataSource {
        return ChillZoneLocalDataSource.getInstance(resourceReader)

    }


    /**
     * Callers see only the interface type, so they cannot depend on members that exist only on the
     * concrete repository.
     */
    fun provideBeliefExperimentsRepository(
        context: Context,
        resourceReader: JSONResourceReader = JSONResourceReader(context.resources, provideGson()),
        remoteDataSource: BeliefExperimentsRemoteDataSource =
            BeliefExperimentsRemoteDataSource.getInstance(provideGson())
    ): BeliefExperimentsRepositoryInterface {
        return BeliefExperimentsRepository.getInstance(
            BeliefExperimentsLocalDataSource.getInstance(resourceReader),
            remoteDataSource

        )
    }

    /**
     * The local source is made with its constructor, so each call builds a new one, while the
     * default remote source comes from that class's getInstance.
     */
    fun provideComfortZoneChallengeRepoistory(
        context: Context,
        resourceReader: JSONResourceReader = JSONResourceReader(context.resources, provideGson()),
        remoteDataSource: ComfortZoneChallengeRemoteDataSource =
            ComfortZoneChallengeRemoteDataSource.getInstance(provideGson())
        ): ComfortZoneChallengeRepository {
        return ComfortZoneChallengeRepository.getInstance(
        ComfortZoneChallengeLocalDataSource(resourceReader),
            remoteDataSource
        )
    }
    /**
     * The declared return type is AnxietyTypeDataSource, but the value comes from
     * AnxietyTypeRepository.getInstance. For this to compile, the repository must itself be an
     * AnxietyTypeDataSource, wrapping the local source.
     */
    fun provideAnxietyTypeDataSource(context: Context, resourceReader: JSONResourceReader = JSONResourceReader(context.resources, provideGson())): AnxietyTypeDataSource {
        return AnxietyTypeRepository.getInstance(AnxietyTypeLocalDataSource.getInstance(resourceReader))

    }
    /**
     * Returns the healthy-habits local data source directly, built from the resource reader.
     */
    fun provideHealthyHabitsDataSource(context: Context, resourceReader: JSONResourceReader = JSONResourceReader(context.resources, provideGson())): HealthyHabitsDataSource {
        return HealthyHabitsLocalDataSource.getInstance(resourceReader)

    }

    /**
     * Returns the ShareRemoteDataSource object itself, so each caller gets the same instance.
     */
    fun provideShareDataSource(): ShareRemoteDataSource {
        return ShareRemoteDataSource
    }

    /**
     * The local source comes from getInstance over the resource reader. The remote source is
     * passed as an object, not constructed, so it is the same instance on every call.
     */
    fun provideFacingFearsRepository(
        context: Context,
        resourceReader: JSONResourceReader = JSONResourceReader(context.resources, provideGson())
    ): FacingFearsRepository {
        return FacingFearsRepository.getInstance(
            FacingFearsLocalDataSource.getInstance(resourceReader),
            FacingFearsRemoteDataSource

        )
    }
}
