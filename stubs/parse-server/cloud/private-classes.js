// Cloud code of the local stand-in back end for development and tests of the MindShift app:
// rows of these classes are readable and writable only by the user who creates them.
const classes = ['Goals', 'CheckIns', 'ThoughtJournalEntries', 'BeliefExperiments', 'Fears',
  'ComfortZoneChallenges', 'CopingCards'];

// Only [user] may read and write.
const ownerOnly = user => {
  const acl = new Parse.ACL();
  acl.setReadAccess(user, true);
  acl.setWriteAccess(user, true);
  return acl;
};

for (const name of classes) {
  Parse.Cloud.beforeSave(name, request => {
    const user = request.user;
    if (request.original || !user) return;
    request.object.setACL(ownerOnly(user));
    if (!request.object.get('user')) request.object.set('user', user);
  });
}

module.exports = { ownerOnly };
