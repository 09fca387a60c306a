// Local stand-in mail adapter for development and tests of the MindShift app: sends nothing, but appends
// each mail as one JSON line {to, subject, text} to $MAIL_FILE (default .run/mail.log beside this file).
const fs = require('fs');
const path = require('path');

const file = process.env.MAIL_FILE || path.join(__dirname, '.run', 'mail.log');

module.exports = {
  sendMail({ to, subject, text }) {
    fs.mkdirSync(path.dirname(file), { recursive: true });
    fs.appendFileSync(file, JSON.stringify({ to, subject, text }) + '\n');
    return Promise.resolve();
  },
};
