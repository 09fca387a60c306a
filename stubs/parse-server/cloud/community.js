// Cloud code of the local stand-in back end for development and tests of the MindShift app: the
// community. The app never writes owners, roles or counters; these triggers fill them, and the
// plain content the community reads (guideline, announcement, tags, report reasons, roles) is
// seeded once at start.
const { ownerOnly } = require('./private-classes');

const master = { useMasterKey: true };

const roleNamed = label => new Parse.Query('CommunityRole').equalTo('label', label).first(master);

const publicRead = user => {
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(true);
  if (user) acl.setWriteAccess(user, true);
  return acl;
};

// The signed-in user's profile; posting and commenting need one that is not banned.
async function authorProfile(user, allowBanned) {
  const profile = user && await new Parse.Query('CommunityProfile').equalTo('user', user)
    .include('role').first(master);
  if (!profile) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'Join the community first.');
  if (!allowBanned && profile.get('role')?.get('label') === 'BANNED_USER') {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'This account is banned from the community.');
  }
  return profile;
}

// Counters change on a copy, so the client's own pointer comes back unchanged.
async function count(pointer, key, by, more = {}) {
  if (!pointer) return;
  const copy = Parse.Object.extend(pointer.className).createWithoutData(pointer.id);
  await copy.set(more).increment(key, by).save(null, master).catch(() => {});
}

Parse.Cloud.beforeSave('CommunityProfile', async ({ object, original, user, master: isMaster }) => {
  if (isMaster) return;
  const nickname = String(object.get('nickname') || '').trim();
  if (!nickname) throw new Parse.Error(Parse.Error.VALIDATION_ERROR, 'Choose a nickname.');
  const pattern = '^' + nickname.replace(/[.*+?^${}()|[\]\\]/g, '\\$&') + '$';
  const taken = await new Parse.Query('CommunityProfile').matches('nickname', pattern, 'i')
    .notEqualTo('objectId', object.id || '').first(master);
  if (taken) throw new Parse.Error(Parse.Error.DUPLICATE_VALUE, 'This nickname is already taken.');
  object.set('nickname', nickname);
  if (original) {
    object.set('user', original.get('user'));
    object.set('role', original.get('role'));
    return;
  }
  if (!user) throw new Parse.Error(Parse.Error.SESSION_MISSING, 'Sign in first.');
  object.set('user', user);
  object.set('role', await roleNamed('USER'));
  object.set('reportsCount', 0);
  object.set('lastReportTime', 0);
  object.setACL(publicRead(user));
});

Parse.Cloud.beforeSave('CommunityPost', async ({ object, original, user, master: isMaster }) => {
  if (isMaster || original) return;
  object.set('authorProfile', await authorProfile(user));
  object.set('upvotesCount', 0);
  object.set('commentsCount', 0);
  object.set('reportsCount', 0);
  object.setACL(publicRead(user));
});

Parse.Cloud.beforeSave('PostComment', async ({ object, original, user, master: isMaster }) => {
  if (isMaster || original) return;
  object.set('authorProfile', await authorProfile(user));
  object.setACL(publicRead(user));
});
Parse.Cloud.afterSave('PostComment', ({ object, original }) => !original && count(object.get('post'), 'commentsCount', 1));
Parse.Cloud.afterDelete('PostComment', ({ object }) => count(object.get('post'), 'commentsCount', -1));

// Upvotes and bookmarks belong to the profile that made them and only its user sees them.
for (const name of ['PostUpvote', 'PostBookmark']) {
  Parse.Cloud.beforeSave(name, async ({ object, original, user, master: isMaster }) => {
    if (isMaster || original) return;
    object.set('userProfile', await authorProfile(user, true));
    object.setACL(ownerOnly(user));
  });
}
Parse.Cloud.afterSave('PostUpvote', ({ object, original }) => !original && count(object.get('post'), 'upvotesCount', 1));
Parse.Cloud.afterDelete('PostUpvote', ({ object }) => count(object.get('post'), 'upvotesCount', -1));

// Reports are seen by no client; each one counts against the post and its author.
Parse.Cloud.beforeSave('CommunityUserReport', async ({ object, original, user, master: isMaster }) => {
  if (isMaster || original) return;
  object.set('userProfile', await authorProfile(user, true));
  object.setACL(new Parse.ACL());
});
Parse.Cloud.afterSave('CommunityUserReport', async ({ object, original }) => {
  if (original) return;
  const post = await new Parse.Query('CommunityPost').get(object.get('post').id, master);
  await count(post, 'reportsCount', 1);
  await count(post.get('authorProfile'), 'reportsCount', 1, { lastReportTime: Date.now() });
});

// A ban {profile, reason} is made with the master key; only the banned user reads it.
Parse.Cloud.beforeSave('CommunityUserBan', async ({ object, master: isMaster }) => {
  if (!isMaster) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Only moderators ban.');
  const profile = await new Parse.Query('CommunityProfile').get(object.get('profile').id, master);
  const acl = new Parse.ACL();
  acl.setReadAccess(profile.get('user').id, true);
  object.setACL(acl);
});
Parse.Cloud.afterSave('CommunityUserBan', async ({ object }) => {
  const profile = Parse.Object.extend('CommunityProfile').createWithoutData(object.get('profile').id);
  await profile.set('role', await roleNamed('BANNED_USER')).save(null, master);
});

// Seed content: [class, rows]; a class is seeded only while it is empty.
const tagCategories = [
  ['ASK_OR_SHARE_WITH_COMMUNITY', 'Ask or share', 'Demander ou partager', [
    ['ASK_A_QUESTION', 'Ask a question', 'Poser une question'],
    ['SHARE_A_WIN', 'Share a win', 'Partager une réussite'],
    ['NEED_SUPPORT', 'Need support', 'Besoin de soutien']]],
  ['ANXIETY_TYPE', 'Anxiety type', 'Type d\'anxiété', [
    ['GENERAL_WORRY', 'General worry', 'Inquiétude généralisée'],
    ['SOCIAL_ANXIETY', 'Social anxiety', 'Anxiété sociale'],
    ['PANIC', 'Panic', 'Panique'],
    ['PERFECTIONISM', 'Perfectionism', 'Perfectionnisme'],
    ['PHOBIAS', 'Phobias', 'Phobies']]],
  ['TOOLS', 'Tools', 'Outils', [
    ['CALM_BREATHING', 'Calm breathing', 'Respiration calme'],
    ['THOUGHT_JOURNAL', 'Thought journal', 'Journal des pensées'],
    ['FACING_FEARS', 'Facing fears', 'Affronter ses peurs'],
    ['GOALS', 'Goals', 'Objectifs']]],
];

const rules = [
  ['Be kind and respectful.', 'Soyez bienveillant et respectueux.'],
  ['Share your own experience; do not give medical advice.', 'Partagez votre expérience; ne donnez pas de conseils médicaux.'],
  ['Keep personal information private: yours and others\'.', 'Gardez privées les informations personnelles, les vôtres et celles des autres.'],
  ['No advertising, spam or links to sell things.', 'Pas de publicité, de pourriel ni de liens commerciaux.'],
  ['No harassment, hate or bullying.', 'Pas de harcèlement, de haine ni d\'intimidation.'],
  ['Describe difficult topics with care and without graphic detail.', 'Abordez les sujets difficiles avec soin, sans détails crus.'],
  ['Report posts that break these guidelines.', 'Signalez les publications qui ne respectent pas ces règles.'],
  ['If you are in crisis, call your local emergency number right away.', 'En cas de crise, appelez immédiatement le numéro d\'urgence local.'],
];
const guidelines = lang => rules.map((r, i) => `<p><b>${i + 1}.</b> ${r[lang]}</p>`).join('');

async function seed() {
  const save = (name, fields) => new Parse.Object(name).set(fields).setACL(publicRead()).save(null, master);
  // Not count(): with the master key PostgreSQL answers an unfiltered count with an estimate.
  const empty = async name => !(await new Parse.Query(name).first(master));
  if (await empty('CommunityRole')) {
    for (const label of ['USER', 'ADMIN', 'BANNED_USER']) await save('CommunityRole', { label });
  }
  if (await empty('CommunityGuideline')) {
    await save('CommunityGuideline', { guidelines_EN: guidelines(0), guidelines_FR: guidelines(1) });
  }
  if (await empty('CommunityAnnouncement')) {
    await save('CommunityAnnouncement', {
      position: 1, published: true, url: 'https://example.org/community',
      englishContent: 'Welcome to the community! Please read the guidelines before you post.',
      frenchContent: 'Bienvenue dans la communauté! Lisez les règles avant de publier.',
    });
  }
  if (await empty('PostTag')) {
    for (const [c, [identifierLabel, englishLabel, frenchLabel, tags]] of tagCategories.entries()) {
      const category = await save('PostTagCategory', { identifierLabel, index: c, englishLabel, frenchLabel });
      for (const [index, [id, en, fr]] of tags.entries()) {
        await save('PostTag', { identifierLabel: id, index, englishLabel: en, frenchLabel: fr, category, isActive: true });
      }
    }
  }
  if (await empty('CommunityUserReportType')) {
    const reasons = [['HARASSMENT', 'Harassment or bullying', 'Harcèlement ou intimidation'],
      ['SPAM', 'Spam or advertising', 'Pourriel ou publicité'],
      ['HARMFUL', 'Harmful or dangerous content', 'Contenu nuisible ou dangereux'],
      ['PERSONAL_INFORMATION', 'Personal information', 'Informations personnelles'],
      ['OTHER', 'Something else', 'Autre chose']];
    for (const [index, [identifierLabel, englishLabel, frenchLabel]] of reasons.entries()) {
      await save('CommunityUserReportType', { identifierLabel, englishLabel, frenchLabel, index, isActive: true });
    }
  }
}

// The server takes requests only once this file has loaded: retry until it does.
(function trySeed(left) {
  seed().catch(e => left > 0 ? setTimeout(() => trySeed(left - 1), 500) : console.error('community seed', e));
})(40);
