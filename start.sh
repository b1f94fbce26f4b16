#!/bin/bash
# Starts the app under Robolectric with the backend stand-in, as README says.
# usage: ./start.sh [activity, e.g. .aiui.activity.MainActivity] [extras, e.g. index=3,key=1]
# BUILD_DIR=target-x ./start.sh ... builds in another folder.
cd "$(dirname "$0")"
out=${BUILD_DIR:-target}/start
mvn -q test -Dbuild.dir.name="${BUILD_DIR:-target}" -Dtest=StartTest -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.activity="${1:-}" -Dstart.extras="${2:-}" -Dstart.out="$out" || exit 1
cat "$out/screen.txt"
echo "picture: $out/screen.png"
