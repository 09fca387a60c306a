// Local stand-in back end for development and tests of the MindShift app (not the real service):
// Parse Server on http://127.0.0.1:1337/parse with its data in a local PostgreSQL. Started by start.sh.
const path = require('path');
// Logs go to stdout only (start.sh writes it to .run/parse-server.log), no ./logs folder.
process.env.PARSE_SERVER_LOGS_FOLDER = 'null';
const { ParseServer } = require('parse-server');

const url = 'http://127.0.0.1:1337/parse';

ParseServer.startApp({
  databaseURI: process.env.DATABASE_URI || 'postgres://postgres@127.0.0.1:5433/mindshift',
  appId: 'mindshift',
  clientKey: 'mindshift-client',
  masterKey: 'mindshift-master',
  serverURL: url,
  publicServerURL: url,
  appName: 'MindShift',
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  allowClientClassCreation: true,
  verifyUserEmails: false,
  emailAdapter: { module: path.join(__dirname, 'mail-adapter.js') },
  // A reset request for an unknown address fails with EMAIL_NOT_FOUND (205), the code the app tells
  // apart; this server's own answer would be success, or OBJECT_NOT_FOUND (101) with the option below.
  passwordPolicy: { resetPasswordSuccessOnInvalidEmail: false },
  middleware: (req, res, next) => {
    if (req.path.endsWith('/requestPasswordReset')) {
      const json = res.json.bind(res);
      res.json = body => json(body && body.code === 101 ? { ...body, code: 205 } : body);
    }
    next();
  },
  host: '127.0.0.1',
  port: 1337,
  mountPath: '/parse',
}).catch(e => {
  console.error(e);
  process.exit(1);
});
