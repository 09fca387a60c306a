// Cloud code of the local stand-in back end for development and tests of the MindShift app.
// Add other areas as files in this folder and require them here.
require('./private-classes');
require('./community');
require('./user-data');

// {email} -> {exists}: whether a user has that address as username or email.
Parse.Cloud.define('checkEmail', async request => {
  const email = String(request.params.email || '');
  const byName = new Parse.Query(Parse.User).equalTo('username', email);
  const byEmail = new Parse.Query(Parse.User).equalTo('email', email);
  const user = await Parse.Query.or(byName, byEmail).first({ useMasterKey: true });
  return { exists: user !== undefined };
});
