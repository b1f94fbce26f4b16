#!/bin/bash
# Starts the app under Robolectric with the backend stand-in, as README says.
# usage: ./start.sh [activity, e.g. .aiui.activity.MainActivity] [extras, e.g. index=3,key=1]
cd "$(dirname "$0")"
mvn -q test -Dtest=StartTest -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.activity="${1:-}" -Dstart.extras="${2:-}" || exit 1
cat target/start/screen.txt
echo "picture: target/start/screen.png"
